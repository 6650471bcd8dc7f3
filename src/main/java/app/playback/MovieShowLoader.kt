/*
 * Gathers the movie and show items of every section in sectionsState, fetching each section in
 * turn on the calling thread.
 */
package app.playback

import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint
import androidx.compose.runtime.MutableState
import app.plex.PlexClient

internal class MovieShowLoader(
    private val sectionsState: MutableState<List<LibrarySection>>,
    private val fetcher: PlexClient,
    private val endpoint: ServerEndpoint,
) {
    fun load(): List<Metadata> {
        // A section that fails to load contributes no items.
        val all = sectionsState.value.flatMap {
            runCatching { fetcher.getSectionItems(endpoint, it.key) }.getOrElse { emptyList() }
        }.filter { it.type == "movie" || it.type == "show" }

        // Sections keep their list order and items keep the order the fetch returned; no sections
        // gives an empty list.
        return all
    }
}
