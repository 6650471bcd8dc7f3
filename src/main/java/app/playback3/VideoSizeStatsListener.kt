/*
 * Watches video rendering to feed a status line and a shared aspect ratio. The first rendered
 * frame marks the player ready and resets retryCount. Each usable size change builds a text
 * describing the delivery path, frame size, pixel shape and correction. It then writes the ratio
 * to use into aspectScale[0], which is 0 when correction is off.
 */
package app.playback3

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import kotlin.jvm.internal.Ref

class VideoSizeStatsListener(
    private val ready: MutableState<Boolean>,
    private val retryCount: Ref.IntRef,
    private val player: ExoPlayer,
    private val correctionEnabled: Boolean,
    private val aspectScale: FloatArray,
    private val clips: List<ClipPlay>,
    private val streamUrls: Map<Int, String>,
    private val switchedInPlayer: Set<Int>,
    private val languages: Map<Int, String>,
    private val streamIds: Map<Int, Int>,
    private val switches: Map<Int, PlaybackStatus>,
    private val statusText: MutableState<String?>
) : Player.Listener {
    override fun onRenderedFirstFrame() {
        ready.value = true
        retryCount.element = 0
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        val w = videoSize.width
        val h = videoSize.height
        // A size with zero or negative width or height changes nothing, which also keeps the
        // division below away from zero.
        if (w <= 0) return
        if (h > 0) {
            val idx = player.currentMediaItemIndex
            val track = applyTrackOverrides(clips, streamUrls, switchedInPlayer, languages, streamIds, switches, idx)
            val outputRatio = w.toFloat() / h
            val sourceRatio = (track?.sourceAspect ?: 0f)
            // A stream counts as converted when the server converts it and its frame ratio differs
            // from the film's by more than 5%. For example, 1920×1080 gives 1.78 against a 2.39
            // film, a difference of about 26%.
            val converted = track != null && !track.direct && sourceRatio > 0f && Math.abs(outputRatio - sourceRatio) / sourceRatio > 0.05f
            val pixelRatio = videoSize.pixelWidthHeightRatio
            // Non-square pixels count only for frames at least 1920 wide whose pixel ratio differs
            // from 1 by more than 0.1.
            val pixelsNonSquare = w >= 1920 && Math.abs(pixelRatio - 1.0f) > 0.1f
            val path = if (track != null && !track.direct) "Flux converti par le serveur · " else "Lecture directe · "
            val pixels = String.format("%.2f", pixelRatio)
            val film = if (sourceRatio > 0f) ", film ${String.format("%.2f", sourceRatio)}:1" else ""
            val correction = if (!correctionEnabled) " · correction désactivée" else if (converted || pixelsNonSquare) " (proportions corrigées)" else " · correction activée"
            val statusMessage = "${path}image ${w}×$h, pixels $pixels$film$correction"
            statusText.value = statusMessage
            // The pixel ratio is applied only to a frame flagged as non-square HD.
            var ratio = if (!correctionEnabled) 0f else if (converted) sourceRatio else if (pixelsNonSquare) outputRatio * pixelRatio else outputRatio
            // Example: 1440×1080 with a pixel ratio of 1.33 is under 1920 wide, so the plain frame
            // ratio of 1.33 is written.
            aspectScale[0] = ratio
            retryCount.element = 0
        }
    }

}
