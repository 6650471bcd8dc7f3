package app.cast.ui

import androidx.compose.runtime.MutableState
import app.plex.PersonInfo
import app.plex.PlexClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.ServerEndpoint

/** Loads the person details of the selected cast entry off the UI thread. */
internal class PersonDetailsFetcher(
    private val selectedState: MutableState<CastEntry?>,
    private val personState: MutableState<PersonInfo?>,
    private val repository: PlexClient,
    private val endpoint: ServerEndpoint,
    private val accountToken: String
) {
    /** Clears the previous result, then loads one for the selected entry, if any. */
    suspend fun fetch() {
        val entry = selectedState.value
        // Cleared before the null check, so a deselected entry leaves no stale result.
        personState.value = null
        if (entry == null) return
        val loaded = withContext(
            Dispatchers.IO
        ) { repository.getPersonDetails(endpoint, entry.role, accountToken) }
        // The selection is not rechecked here, so a late result is published even after it
        // changes.
        personState.value = loaded
    }
}
