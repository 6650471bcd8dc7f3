package app.playback

import androidx.compose.runtime.MutableState
import app.player.PlaybackHost
import app.plex.PlexClient
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Fetches an item's full metadata on its own thread (DispatchLambda 0 starts one per item) and hands
 * it to [host] on the main thread. [loading] is set while it runs; a failure leaves its message in
 * [error]. [kind] is 1, the only shape built.
 */
class MetadataFetchTask(
    val client: PlexClient, val server: ServerEndpoint, val metadata: Metadata, val host: PlaybackHost,
    val error: MutableState<String?>, val loading: MutableState<Boolean>, val kind: Int,
) : Runnable {
    override fun run() {
        ExecutorHolder.runOnMain { loading.value = true; error.value = null }
        val result = runCatching { client.getMetadata(server, metadata.ratingKey) }
        ExecutorHolder.runOnMain {
            loading.value = false
            val full = result.getOrNull()
            if (full != null) host.play(full)
            else error.value = result.exceptionOrNull()?.message ?: "Impossible de charger ${metadata.title}"
        }
    }
}
