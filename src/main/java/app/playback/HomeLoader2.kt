/*
 * Chooses and fetches one screen's content: the home key gives four shelves across all movie and
 * show sections, a selected item gives a grid of its children, and other keys are read as a
 * section whose result follows the view type. Shelf fetches are wrapped so a failure only empties
 * that part, while grid fetches let exceptions reach the caller.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.background.ContentType
import app.background.RailEntry
import app.background.Shelf
import app.plex.PlexClient
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class HomeLoader2(
    val repository: PlexClient,
    val endpoint: ServerEndpoint,
    val metadata: Metadata?,
    val otherMetadata: Metadata?,
    val screenKey: MutableState<String>,
    val sections: MutableState<List<LibrarySection>>,
    val viewType: MutableState<ContentType>,
    val libraries: MutableState<List<RailEntry>>,
) {
    suspend fun load(): LoadResult = if (screenKey.value == "home") {
        val allSections = sections.value
        val movieSecs = allSections.filter { it.type == "movie" }
        val showSecs = allSections.filter { it.type == "show" }
        // Per-section runCatching means a failing section adds nothing while the others still
        // contribute; results of all sections are concatenated in section order.
        val movieWatch = movieSecs.flatMap { kotlin.runCatching { repository.getOnDeck(endpoint, it.key) }.getOrDefault(emptyList<Metadata>()) }
        val movieRecent = movieSecs.flatMap { kotlin.runCatching { repository.getRecentlyAdded(endpoint, it.key, 24) }.getOrDefault(emptyList<Metadata>()) }
        val showWatch = showSecs.flatMap { kotlin.runCatching { repository.getOnDeck(endpoint, it.key) }.getOrDefault(emptyList<Metadata>()) }.map { ExecutorHolder.toShowItem(it) }
        // Show sections ask for 80 recent items and pass them through collapseToShows before
        // toShowItem; a failure in the fetch or the collapse empties only that section.
        val showRecent = showSecs.flatMap { kotlin.runCatching { ExecutorHolder.collapseToShows(repository.getRecentlyAdded(endpoint, it.key, 80)) }.getOrDefault(emptyList<Metadata>()) }.map { ExecutorHolder.toShowItem(it) }
        val shelves = listOf(
            Shelf("Films - Continuer à voir", movieWatch),
            Shelf("Films - Derniers ajouts", movieRecent),
            Shelf("Séries - Continuer à voir", showWatch),
            Shelf("Séries - Derniers ajouts", showRecent),
        )
        Rows(shelves)
    } else when {
        // Reached only off home; metadata is checked before otherMetadata, so it wins when both
        // are set.
        metadata != null -> Grid(metadata.title, null, repository.getChildren(endpoint, metadata.ratingKey))
        otherMetadata != null -> Grid(otherMetadata.title, null, repository.getChildren(endpoint, otherMetadata.ratingKey))
        viewType.value == ContentType.LIBRARY -> {
            // screenKey doubles as the section key and is returned as fullSection, which
            // ScreenLoader uses to start background work; the title falls back to a fixed label
            // when no rail entry has that id.
            val items = repository.getSectionItems(endpoint, screenKey.value)
            val entry = libraries.value.firstOrNull { it.id == screenKey.value }
            Grid(entry?.title ?: "Bibliothèque", screenKey.value, items)
        }
        // Every view type except LIBRARY and COLLECTIONS ends here, giving four shelves for the
        // one section.
        viewType.value != ContentType.COLLECTIONS -> {
            val entry = libraries.value.firstOrNull { it.id == screenKey.value }
            val isShow = entry?.type == "show"
            val sectionKey = screenKey.value
            val continueList = kotlin.runCatching { repository.getOnDeck(endpoint, sectionKey) }.getOrDefault(emptyList<Metadata>())
            val continueKeys = continueList.map { it.key }.toSet()
            // Items already in "continue" are left out of the watch-again shelf.
            val watchAgain = kotlin.runCatching { repository.getRecentlyViewed(endpoint, sectionKey) }.getOrDefault(emptyList<Metadata>())
                .filter { !continueKeys.contains(it.key) }
            val recent = kotlin.runCatching {
                if (isShow) ExecutorHolder.collapseToShows(repository.getRecentlyAdded(endpoint, sectionKey, 80))
                else repository.getRecentlyAdded(endpoint, sectionKey, 24)
            }.getOrDefault(emptyList<Metadata>())
            val mostWatched = kotlin.runCatching { repository.getMostViewed(endpoint, sectionKey) }.getOrDefault(emptyList<Metadata>())
            var shelves = listOf(
                Shelf("Continuer à regarder", continueList),
                Shelf("Nouveautés", recent),
                Shelf("Les plus regardés", mostWatched),
                Shelf("Regarder à nouveau", watchAgain),
            )
            // For show sections every item of all four shelves goes through toShowItem only after
            // the watch-again filter, so that filter compares the raw keys.
            if (isShow) {
                shelves = shelves.map { shelf -> Shelf(shelf.title, shelf.items.map { ExecutorHolder.toShowItem(it) }) }
            }
            Rows(shelves)
        }
        else -> {
            val sectionKey = screenKey.value
            // Collections come from a direct request to the section's collections path with the
            // access token, and a failure is not caught here.
            val items = repository.parseMetadataList(repository.download(endpoint.uri + "/library/sections/" + sectionKey + "/collections", endpoint.accessToken))
            Grid("Collections", null, items)
        }
    }
}
