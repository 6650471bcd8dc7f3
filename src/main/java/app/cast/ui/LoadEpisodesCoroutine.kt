/*
 * Loads the episodes of a season into Compose state. Before the fetch, it records the season's
 * ratingKey in the title state, and ScrollToSelectedCoroutine compares that key with its list. A
 * null season leaves both states untouched.
 */
package app.cast.ui

import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class LoadEpisodesCoroutine(
    private val metadata: Metadata?,
    private val titleState: MutableState<String?>,
    private val client: PlexClient,
    private val endpoint: ServerEndpoint,
    private val episodesState: MutableState<List<Metadata>>,
) {
    suspend operator fun invoke() {
        if (metadata == null) return

        titleState.value = metadata.ratingKey

        // Only children of type "episode" are kept.
        episodesState.value = withContext(Dispatchers.IO) {
            client.getChildren(endpoint, metadata.ratingKey)
        }.filter { it.type == "episode" }
    }
}
