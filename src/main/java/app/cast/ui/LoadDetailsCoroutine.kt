/*
 * Loads a title's detail data step by step and writes each result into its own Compose state as
 * soon as it is ready, so the screen fills in gradually. Network calls run on Dispatchers.IO, and
 * each state write happens back on the caller's context. The order is full metadata, completion
 * flag, theme URL, seasons, on-deck item and then the extra's playback URL.
 */
package app.cast.ui

import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class LoadDetailsCoroutine(
    private val initialMetadata: Metadata,
    private val client: PlexClient,
    private val endpoint: ServerEndpoint,
    private val metadataState: MutableState<Metadata?>,
    private val isCompleteState: MutableState<Boolean?>,
    private val themeUrlState: MutableState<String?>,
    private val seasonsState: MutableState<List<Metadata>>,
    private val onDeckState: MutableState<Metadata?>,
    private val extraUrlState: MutableState<String?>,
) {
    suspend operator fun invoke() {
        // If the fetch returns null, the metadata passed in is used, so every later step still has
        // a ratingKey.
        val metadata = withContext(Dispatchers.IO) {
            client.getMetadata(endpoint, initialMetadata.ratingKey)
        } ?: initialMetadata

        metadataState.value = metadata
        // A title is complete only when it has leaves and all of them are viewed. For example, 10
        // of 10 gives true, 9 of 10 gives false, and 0 leaves gives false.
        isCompleteState.value =
            if (metadata.leafCount > 0 && metadata.viewedLeafCount >= metadata.leafCount) {
                true
            } else {
                false
            }

        // A blank theme on the fetched metadata falls back to the theme of the metadata passed in.
        themeUrlState.value = client.withToken(
            endpoint,
            metadata.theme.ifBlank {
                initialMetadata.theme
            },
        )

        // Only children of type "season" are kept, so other child types never reach the seasons
        // list.
        seasonsState.value = withContext(Dispatchers.IO) {
            client.getChildren(endpoint, metadata.ratingKey)
        }.filter { it.type == "season" }
        onDeckState.value = withContext(Dispatchers.IO) {
            OnDeckLoader(client, endpoint, metadata)()
        }

        val extra = withContext(Dispatchers.IO) {
            selectPrimaryMetadata(client.getExtras(endpoint, metadata.ratingKey))
        } ?: run {
            // When no primary extra is found, the URL is still written by passing a null path, and
            // the remaining steps are skipped.
            extraUrlState.value = client.withToken(endpoint, null)
            return
        }

        val details = withContext(Dispatchers.IO) {
            client.getMetadata(endpoint, extra.ratingKey)
        }
        // The URL comes from the first part of the first media entry. If the detail fetch returns
        // null, the extra's own summary data is used instead.
        extraUrlState.value = client.withToken(
            endpoint,
            (details ?: extra).Media.firstOrNull()?.Part?.firstOrNull()?.key,
        )
    }
}
