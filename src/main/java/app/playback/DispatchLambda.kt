/*
 * Turns a one-argument call into background work: in mode 0 the argument is cast to Metadata and a
 * task built from the five captured values starts on a new thread.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.player.PlaybackHost
import app.plex.PlexClient
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

// Several lambda bodies share this class; [mode] selects which one runs.
class DispatchLambda(
    val first: Any?, val second: Any?, val third: Any?,
    val fourth: Any?, val fifth: Any?, val mode: Int,
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? = when (mode) {
        0 -> {
            val metadata = input as Metadata
            // The thread is not joined, so invoke returns Unit at once.
            Thread(MetadataFetchTask(first as PlexClient, second as ServerEndpoint, metadata, third as PlaybackHost, fourth as MutableState<String?>, fifth as MutableState<Boolean>, 1)).start()
            Unit
        }
        else -> Unit
    }
}
