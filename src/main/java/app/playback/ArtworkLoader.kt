/*
 * Works out a background artwork path for the item in metadataState and hands it to PosterCache
 * for loading. The path comes from the first of these that is not blank: the item's own art, a
 * fresh metadata fetch, and the first movie or show in sectionItemsState that has art. The image
 * is cached under the item's ratingKey with an "art-" prefix. Its load callback gets the item and
 * both states.
 */
package app.playback

import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint
import androidx.compose.runtime.MutableState
import app.background.PosterCache
import app.plex.PlexClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ArtworkLoader(
    private val endpoint: ServerEndpoint?,
    private val imageLoader: PosterCache,
    private val fetcher: PlexClient,
    private val metadataState: MutableState<Metadata?>,
    private val artState: MutableState<String?>,
    private val sectionItemsState: MutableState<List<Metadata>>,
) {
    suspend fun load() {
        // A missing item or endpoint clears artState, so no stale artwork stays up.
        val md = metadataState.value ?: run { artState.value = null; return }
        val ep = endpoint ?: run { artState.value = null; return }
        var artPath = md.art
        if (artPath.isBlank()) {
            // A thrown or null fetch becomes an empty path, so the section fallback below still
            // runs.
            artPath = withContext(Dispatchers.IO) { runCatching { fetcher.getMetadata(ep, md.ratingKey)?.art }.getOrNull() } ?: ""
        }
        // Fall back to the first movie or show in the section that has artwork.
        if (artPath.isBlank()) {
            artPath = sectionItemsState.value
                .firstOrNull { (it.type == "movie" || it.type == "show") && !it.art.isBlank() }
                ?.art ?: ""
        }
        // If no path is found, artState keeps its current value.
        if (artPath.isBlank()) return
        imageLoader.loadImage(
            ratingKey = "art-${md.ratingKey}",
            path = artPath,
            urls = fetcher.buildTranscodedPhotoUrls(ep, artPath, 1280, 720),
            onLoaded = ActionDispatcher2(md, metadataState, artState),
        )
    }
}
