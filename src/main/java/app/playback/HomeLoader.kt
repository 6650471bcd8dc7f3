/*
 * Loads the home screen in three progress-reported stages: server discovery from the configured
 * URL, the first server's library sections, then its home shelves. Each stage fills its own slice
 * of the 0–1 progress bar (0.04–0.28, 0.28–0.42, 0.42–0.98), and its results are written into the
 * Compose MutableState holders passed in by the caller, so observers update as each stage
 * finishes. Progress callbacks all go through postProgressOnMain. Any exception ends the run with
 * its message in statusMessage.
 */
package app.playback

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.background.ContentType
import app.background.MediaType
import app.background.Shelf
import app.plex.PlexClient
import app.settings.PlexPreferences
import kotlinx.coroutines.CoroutineScope
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.ServerEndpoint

class HomeLoader(
    private val repository: PlexClient,
    private val libraryCache: PlexPreferences,
    private val serverUrl: MutableState<String?>,
    private val isLoading: MutableState<Boolean>,
    private val progress: MutableState<Float>,
    private val handler: Handler,
    private val servers: MutableState<List<ServerEndpoint>>,
    private val selectedIndex: MutableState<Int>,
    private val statusMessage: MutableState<String?>,
    private val libraryItems: MutableState<List<LibrarySection>>,
    private val itemSummary: MutableState<String?>,
    private val serverName: MutableState<String?>,
    private val nextSections: MutableState<List<Shelf>>,
    private val defaultFilter: MutableState<List<MediaType>>,
    private val selectedTab: MutableState<String>,
    private val initialSection: MutableState<ContentType>
) {
    /**
     * With no URL configured it only sets isLoading to true and returns, leaving every other state
     * untouched. Otherwise the finally block always clears the listener, sets progress to 1 and
     * sets isLoading back to true, whether the run succeeds, finds no server or fails.
     */
    suspend fun load(scope: CoroutineScope) {
        val configuredUrl = serverUrl.value
        if (configuredUrl.isNullOrBlank()) {
            isLoading.value = true
            return
        }

        // isLoading stays false for the whole time the stages run.
        isLoading.value = false
        progress.value = 0.04f
        try {
            val discoveredServers = repository.executeWithProgress(
                startProgress = 0.04f,
                endProgress = 0.28f,
                onProgress = { value -> postProgressOnMain(handler, progress, value) }
            ) { client ->
                client.discoverServers(configuredUrl)
            }
            // The list is saved with first argument 0 and published before selectedIndex is reset
            // to 0, so the selection matches the first server used below.
            libraryCache.saveServers(0, discoveredServers)
            servers.value = discoveredServers
            selectedIndex.value = 0
            val server = discoveredServers.firstOrNull()
            // An empty discovery stops here, and the finally block still sets progress to 1.
            if (server == null) {
                statusMessage.value = "Aucun serveur"
                return
            }

            val discoveredSections = repository.executeWithProgress(
                startProgress = 0.28f,
                endProgress = 0.42f,
                onProgress = { value -> postProgressOnMain(handler, progress, value) }
            ) { client -> client.getLibrarySections(server) }
            // The list from cachedLibraryItems, not the raw discoveredSections, feeds
            // libraryItems, the summary and the shelf loading.
            val cachedItems = libraryCache.cachedLibraryItems(server, discoveredSections)
            libraryItems.value = cachedItems
            itemSummary.value = cachedItems.summarize()
            serverName.value = server.uri
            nextSections.value = repository.loadHomeSections(
                server,
                cachedItems,
                startProgress = 0.42f,
                endProgress = 0.98f,
                onProgress = { value -> postProgressOnMain(handler, progress, value) }
            )
            defaultFilter.value = emptyList()
            selectedTab.value = "home"
            initialSection.value = ContentType.NEWS
            // The status text depends on the raw discoveredSections being empty, not on the cached
            // list.
            statusMessage.value = if (discoveredSections.isEmpty()) {
                "Aucune bibliothèque disponible sur ${server.name}"
            } else {
                "Accueil"
            }
            postProgressOnMain(handler, progress, 1f)
        } catch (error: Exception) {
            statusMessage.value = error.message ?: "Serveur inaccessible"
        } finally {
            // Cleared in finally so that no listener stays set on the repository after any
            // outcome.
            repository.progressListener = null
            progress.value = 1f
            isLoading.value = true
        }
    }

    companion object {
        internal fun postProgressOnMain(
            handler: Handler,
            progress: MutableState<Float>,
            value: Float
        ) {
            // Out-of-range values are clamped, so 1.2 becomes 1 and -0.1 becomes 0.
            val safeValue = value.coerceIn(0f, 1f)
            val update = Runnable { progress.value = safeValue }
            // On the main looper the write happens at once. On any other thread it is handed to
            // the handler instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                update.run()
            } else {
                handler.post(update)
            }
        }
    }
}

/** The section titles, as the status line lists them. */
private fun List<LibrarySection>.summarize(): String = joinToString(", ") { it.title }

/** The home shelves of [server]: the "home" screen of HomeLoader2, with download progress reported. */
private suspend fun PlexClient.loadHomeSections(
    server: ServerEndpoint,
    sections: List<LibrarySection>,
    startProgress: Float,
    endProgress: Float,
    onProgress: (Float) -> Unit,
): List<Shelf> = executeWithProgress(startProgress, endProgress, onProgress) { client ->
    val home = HomeLoader2(
        client, server, null, null, mutableStateOf("home"), mutableStateOf(sections),
        mutableStateOf(ContentType.NEWS), mutableStateOf(emptyList()),
    )
    (home.load() as Rows).shelves
}
