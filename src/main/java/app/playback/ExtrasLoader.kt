/*
 * As a Runnable, builds a list for the playback screen and posts it back through ListStateTask,
 * tagged 0 for a play queue and 1 for trailers. Both paths read the current PlaybackSettings from
 * selectionState and the client id from prefs. For trailers, each extra is fetched again for
 * fuller metadata, and its first media part is checked. A delivery decision then picks either a
 * direct part URL or a transcode URL.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.playback2.CodecSupport
import app.playback2.DeliveryChoice
import app.playback2.PlaybackSettings
import app.playback2.PlexUrlBuilder
import app.playback2.StreamMode
import app.playback3.ClipPlay
import app.plex.PlexClient
import app.settings.PlexPreferences
import app.ui.support.UiHelpers
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint
import app.media.ClipKind

/**
 * Background task selected by mode. Mode 0 builds a play queue. Any other mode loads the item's
 * trailers. Both hand their list to resultState on the main thread.
 */
class ExtrasLoader(
    val repository: PlexClient,
    val serverEndpoint: ServerEndpoint,
    val metadata: Metadata,
    val prefs: PlexPreferences,
    val selectionState: MutableState<Any?>,
    val resultState: MutableState<Any?>,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val settings = selectionState.value as PlaybackSettings
                val id = prefs.getOrCreateClientId()
                val queue = ExecutorHolder.buildPlayQueue(repository, serverEndpoint, metadata, settings, id)
                // The queue is copied into an ArrayList before the list is handed to the main
                // thread.
                ExecutorHolder.runOnMain(ListStateTask(ArrayList(queue), resultState, 0))
                return
            }
            else -> {
            }
        }
        // This point is reached only for modes other than 0, because mode 0 returns above.
        val settings = selectionState.value as PlaybackSettings
        val clientId = prefs.getOrCreateClientId()
        val key = metadata.ratingKey
        val extras = repository.getExtras(serverEndpoint, key)
        // Only trailers are kept among the extras
        val filtered = extras.filter { it.extraType == 1 || it.type == "trailer" }
        val mapped = filtered.mapNotNull { extra ->
            val current = repository.getMetadata(serverEndpoint, extra.ratingKey) ?: extra
            val info = current.Media.firstOrNull()
            val part = info?.Part?.firstOrNull()
            val partKey = part?.key
            // Extras that have no media, no part, or a part without a key become null, and
            // mapNotNull drops them.
            if (part != null && partKey != null) {
                val container = info?.container
                val videoCodec = info?.videoCodec
                // Wraps CodecSupport.isCodecSupported as a (String) -> Boolean through the kind 1 branch of
                // ActionDispatcher3.
                @Suppress("UNCHECKED_CAST")
                val decodes = ActionDispatcher3(
                    1, CodecSupport, CodecSupport::class.java, "isCodecSupported",
                    "isCodecSupported(Ljava/lang/String;)Z", 0, 2,
                ) as (String) -> Boolean
                // The compat settings, the container and video codec, the codec check and ffmpeg
                // availability together decide the delivery.
                val reason = UiHelpers.selectPlaybackMode(
                    settings.compatMode, settings.compat, container, videoCodec, decodes,
                    CodecSupport.isFfmpegAvailable(),
                )
                val direct = reason.delivery == StreamMode.DIRECT
                // Direct delivery streams the file part itself. Otherwise the server transcodes
                // the item by ratingKey for this client id.
                val streamUrl = if (direct) {
                    PlexUrlBuilder.buildPartUrl(serverEndpoint.uri, partKey, serverEndpoint.accessToken)
                } else {
                    PlexUrlBuilder.buildTranscodeUrl(serverEndpoint.uri, extra.ratingKey, serverEndpoint.accessToken, clientId)
                }
                val title = current.title
                // An empty or whitespace-only title falls back to the fixed trailer label.
                val display = if (title.isBlank()) "Bande-annonce" else title
                ClipPlay(streamUrl, display, ClipKind.TRAILER, extra.ratingKey, "Bande-annonce", direct = direct)
            } else {
                null
            }
        }
        ExecutorHolder.runOnMain(ListStateTask(ArrayList(mapped), resultState, 1))
    }
}
