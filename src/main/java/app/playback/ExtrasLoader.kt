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
import app.media.TrackType2

/**
 * Background task selected by mode. Mode 0 builds a play queue. Any other mode loads the item's
 * trailers. Both hand their list to resultCallback on the main thread.
 */
class ExtrasLoader(
    val repository: PlexClient,
    val serverEndpoint: ServerEndpoint,
    val metadata: Metadata,
    val query: PlexPreferences,
    val selectionState: MutableState<Any?>,
    val resultCallback: MutableState<Any?>,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val settings = selectionState.value as PlaybackSettings
                val id = query.getOrCreateClientId()
                val itemsA = ExecutorHolder.buildPlayQueue(repository, serverEndpoint, metadata, settings, id)
                ExecutorHolder.runOnMain(ListStateTask(ArrayList(itemsA), resultCallback, 0))
                return
            }
            else -> {
            }
        }
        val settings = selectionState.value as PlaybackSettings
        val clientId = query.getOrCreateClientId()
        val key = metadata.ratingKey
        val endpoint = serverEndpoint
        val client = repository
        val extras = client.getExtras(endpoint, key)
        // Only trailers are kept among the extras
        val filtered = extras.filter { it.extraType == 1 || it.type == "trailer" }
        // Each extra's full metadata is fetched. If that returns null, the extra itself is used.
        // Extras with no first media part or part key are dropped.
        val mapped = filtered.mapNotNull { extra ->
            val current = client.getMetadata(endpoint, extra.ratingKey) ?: extra
            val info = current.Media.firstOrNull()
            val part = info?.Part?.firstOrNull()
            val partKey = part?.key
            if (part != null && partKey != null) {
                val partInfo = current.Media.firstOrNull()
                val container = partInfo?.container
                val partInfo2 = current.Media.firstOrNull()
                val info2 = partInfo2?.videoCodec
                // Wraps CodecSupport.decodes as a (String) -> Boolean through the kind 1 branch of
                // ActionDispatcher3.
                @Suppress("UNCHECKED_CAST")
                val decodes = ActionDispatcher3(
                    1, CodecSupport, CodecSupport::class.java, "decodes",
                    "decodes(Ljava/lang/String;)Z", 0, 2,
                ) as (String) -> Boolean
                // container and codec are null when the item has no media entry. The chosen
                // delivery decides between direct play and transcoding.
                val reason = UiHelpers.selectPlaybackMode(
                    settings.compatMode, settings.compat, container, info2, decodes,
                    CodecSupport.isFfmpegAvailable(),
                )
                val direct = reason.delivery == StreamMode.DIRECT
                // Direct play streams the part file itself. Otherwise the server transcodes by the
                // extra's ratingKey, with clientId identifying this client.
                val streamUrl = if (direct) {
                    PlexUrlBuilder.buildPartUrl(endpoint.uri, partKey, endpoint.accessToken)
                } else {
                    PlexUrlBuilder.buildTranscodeUrl(endpoint.uri, extra.ratingKey, endpoint.accessToken, clientId)
                }
                val title = current.title
                // A blank title falls back to the fixed label, so the display text is never empty.
                val display = if (title.isBlank()) "Bande-annonce" else title
                ClipPlay(streamUrl, display, TrackType2.TRAILER, extra.ratingKey, "Bande-annonce", direct = direct)
            } else {
                null
            }
        }
        ExecutorHolder.runOnMain(ListStateTask(ArrayList(mapped), resultCallback, 1))
    }
}
