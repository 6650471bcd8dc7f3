/*
 * Loads the current screen's content into Compose state: it skips when no server is set or on the
 * settings and search keys, runs HomeLoader2 off the main thread, then writes either shelves or a
 * grid into the shared states, clearing the other so only one view holds content. A grid carrying
 * a full-section key also queues a background task on the poster cache's executor.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.background.ContentType
import app.background.PosterCache
import app.background.RailEntry
import app.background.Shelf
import app.plex.PlexClient
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

internal class ScreenLoader(
    val currentServer: ServerEndpoint?,
    val screenKey: MutableState<String>,
    val sections: MutableState<List<Shelf>>,
    val libraryItems: MutableState<List<Metadata>>,
    val loadingMessage: MutableState<String>,
    val selectedItems: MutableState<List<Metadata>>,
    val selectedMetadata: MutableState<Metadata?>,
    val repository: PlexClient,
    val sectionsState: MutableState<List<LibrarySection>>,
    val viewTypeState: MutableState<ContentType>,
    val libraryListState: MutableState<List<RailEntry>>,
    val contentStore: PosterCache,
) {
    suspend fun load() {
        val server = currentServer ?: return
        if (screenKey.value == "settings" || screenKey.value == "search") return
        // The placeholder only appears when both lists are empty, so a reload keeps the old
        // content on screen without it.
        if (sections.value.isEmpty() && libraryItems.value.isEmpty()) loadingMessage.value = "Chargement…"
        val metadata = selectedItems.value.firstOrNull()
        // Both selections are read before switching threads, so HomeLoader2 gets their values as
        // of this moment.
        val metadata2 = selectedMetadata.value
        // Runs on the IO dispatcher; any exception from the loader but a cancellation becomes the
        // message in onFailure.
        kotlin.runCatching { withContext(Dispatchers.IO) { HomeLoader2(repository, server, metadata, metadata2, screenKey, sectionsState, viewTypeState, libraryListState).load() } }
            .onSuccess { result ->
                when (result) {
                    is Rows -> {
                        sections.value = result.shelves; libraryItems.value = emptyList()
                        // On home, an empty sectionsState means no libraries were listed; zero
                        // sections gives four empty shelves and this message instead of the home
                        // title.
                        loadingMessage.value = if (screenKey.value == "home" && sectionsState.value.isEmpty())
                            "Aucune bibliothèque disponible sur ${server.name} (serveur injoignable ou vide)"
                        else if (screenKey.value == "home") "Accueil" else "Quoi de neuf"
                    }
                    is Grid -> {
                        libraryItems.value = result.items; sections.value = emptyList(); loadingMessage.value = result.title
                        result.fullSection?.let { fullSection ->
                            val keys = result.items.map { it.key }.toSet()
                            // The task gets the section key and the set of already-loaded item
                            // keys; it runs on the executor and load does not wait for it.
                            contentStore.loadExecutor.execute(BackgroundTask2(contentStore, fullSection, keys, 4))
                        }
                    }
                }
            }
            .onFailure { if (it is CancellationException) throw it; loadingMessage.value = it.message ?: "Liste indisponible" }
    }
}
