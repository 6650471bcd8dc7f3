package app.playback

import androidx.compose.runtime.MutableState
import app.background.BrowseMode
import app.background.RailEntry
import app.background.Shelf
import app.plex.PlexClient
import app.util.RemoteListLoader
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
    val viewType: MutableState<BrowseMode>,
    val libraries: MutableState<List<RailEntry>>,
) {
    /**
     * "home" merges every section; other keys are checked in order: selected item, other item,
     * library grid, shelves, collections.
     */
    suspend fun load(): LoadResult = if (screenKey.value == "home") {
        val allSections = sections.value
        val movieSecs = allSections.filter { it.type == "movie" }
        val showSecs = allSections.filter { it.type == "show" }
        // runCatching per section means one failing section adds an empty list instead of failing
        // the whole home screen.
        val movieWatch = movieSecs.flatMap { kotlin.runCatching { repository.continueWatching(endpoint, it.key) }.getOrDefault(emptyList<Metadata>()) }
        val movieRecent = movieSecs.flatMap { kotlin.runCatching { repository.recentlyAdded(endpoint, it.key, 24) }.getOrDefault(emptyList<Metadata>()) }
        val showWatch = showSecs.flatMap { kotlin.runCatching { repository.continueWatching(endpoint, it.key) }.getOrDefault(emptyList<Metadata>()) }.map { ExecutorHolder.toShowItem(it) }
        // Show sections ask for 80 recent items and collapse them to shows; movie sections ask for
        // 24.
        val showRecent = showSecs.flatMap { kotlin.runCatching { ExecutorHolder.collapseToShows(repository.recentlyAdded(endpoint, it.key, 80)) }.getOrDefault(emptyList<Metadata>()) }.map { ExecutorHolder.toShowItem(it) }
        val shelves = RemoteListLoader.of(
            Shelf("Films - Continuer à voir", movieWatch),
            Shelf("Films - Derniers ajouts", movieRecent),
            Shelf("Séries - Continuer à voir", showWatch),
            Shelf("Séries - Derniers ajouts", showRecent),
        )
        RowSection(shelves)
    } else when {
        // The selected item wins over otherMetadata when both are set.
        metadata != null -> GridSection(metadata.title, null, repository.children(endpoint, metadata.key))
        otherMetadata != null -> GridSection(otherMetadata.title, null, repository.children(endpoint, otherMetadata.key))
        viewType.value == BrowseMode.LIBRARY -> {
            // This call is not wrapped, so a failure propagates to the caller.
            val items = repository.libraryItems(endpoint, screenKey.value)
            val entry = libraries.value.firstOrNull { it.key == screenKey.value }
            // Only this branch passes a section key as fullSection; without a matching rail entry
            // the title falls back to "Bibliothèque".
            GridSection(entry?.title ?: "Bibliothèque", screenKey.value, items)
        }
        // Covers every mode except LIBRARY and COLLECTIONS.
        viewType.value != BrowseMode.COLLECTIONS -> {
            val entry = libraries.value.firstOrNull { it.key == screenKey.value }
            // A key with no rail entry is treated as a non-show section.
            val isShow = entry?.type == "show"
            val sectionKey = screenKey.value
            val continueList = kotlin.runCatching { repository.continueWatching(endpoint, sectionKey) }.getOrDefault(emptyList<Metadata>())
            val continueKeys = continueList.map { it.key }.toSet()
            // Items already in "continue" are left out of the watch-again shelf.
            val watchAgain = kotlin.runCatching { repository.watchHistory(endpoint, sectionKey) }.getOrDefault(emptyList<Metadata>())
                .filter { !continueKeys.contains(it.key) }
            val recent = kotlin.runCatching {
                if (isShow) ExecutorHolder.collapseToShows(repository.recentlyAdded(endpoint, sectionKey, 80))
                else repository.recentlyAdded(endpoint, sectionKey, 24)
            }.getOrDefault(emptyList<Metadata>())
            val mostWatched = kotlin.runCatching { repository.mostWatched(endpoint, sectionKey) }.getOrDefault(emptyList<Metadata>())
            var shelves = RemoteListLoader.of(
                Shelf("Continuer à regarder", continueList),
                Shelf("Nouveautés", recent),
                Shelf("Les plus regardés", mostWatched),
                Shelf("Regarder à nouveau", watchAgain),
            )
            if (isShow) {
                // Conversion runs after the watch-again filter, so that filter compares the
                // original item keys.
                shelves = shelves.map { shelf -> Shelf(shelf.title, shelf.items.map { ExecutorHolder.toShowItem(it) }) }
            }
            RowSection(shelves)
        }
        else -> {
            val sectionKey = screenKey.value
            // Not wrapped in runCatching, so fetch or parse errors reach the caller.
            val items = repository.parseItems(repository.fetch(endpoint.baseUrl + "/library/sections/" + sectionKey + "/collections", endpoint.token))
            GridSection("Collections", null, items)
        }
    }
}
