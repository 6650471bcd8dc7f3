/*
 * Fills resultsState with every movie and show, but only while the query is "search", and runs the
 * blocking section fetch on the IO dispatcher.
 */
package app.playback

import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint
import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SearchResultsLoader(
    private val endpoint: ServerEndpoint?,
    private val queryState: MutableState<String>,
    private val resultsState: MutableState<List<Metadata>?>,
    private val sectionsState: MutableState<List<LibrarySection>>,
    private val fetcher: PlexClient,
) {
    suspend fun load() {
        // With no endpoint the results stay null.
        val ep = endpoint ?: return
        if (queryState.value != "search") return
        // A non-null result counts as already loaded, so later calls skip the fetch until the
        // results are set back to null.
        if (resultsState.value != null) return
        val items = withContext(Dispatchers.IO) {
            MovieShowLoader(sectionsState, fetcher, ep).load()
        }
        resultsState.value = items
    }
}
