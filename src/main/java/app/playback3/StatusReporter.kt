/*
 * Once per second, until its coroutine is cancelled, reports the current feature clip's ratingKey,
 * playing or paused state, position and duration.
 */
package app.playback3

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.media.ClipKind
import kotlinx.coroutines.delay

suspend fun StatusReporter(
    clips: List<ClipPlay>,
    player: ExoPlayer,
    report: (title: String, status: String, positionMs: Long, durationMs: Long) -> Unit,
) {
    while (true) {
        val clip = clips.getOrNull(player.currentMediaItemIndex)
        // Nothing is sent for non-feature clips or before the player is ready, but polling goes
        // on.
        if (clip != null &&
            clip.kind == ClipKind.FEATURE &&
            player.playbackState == Player.STATE_READY
        ) {
            val status =
                if (player.isPlaying) "playing"
                else "paused"
            val posMs = player.currentPosition
            val durMs = player.duration
            report(clip.ratingKey, status, posMs, durMs)
        }
        delay(1000)
    }
}
