package app.playback3

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.media.TrackType2
import kotlinx.coroutines.delay

suspend fun StatusReporter(
    tracks: List<ClipPlay>,
    player: ExoPlayer,
    reportCallback: (title: String, status: String, positionMs: Long, durationMs: Long) -> Unit,
) {
    // Reports once per second and stops only when cancelled.
    while (true) {
        val currentTrack = tracks.getOrNull(player.currentMediaItemIndex)
        // Reports only for a FEATURE item in STATE_READY. When it is ready but not playing, it is
        // reported as "paused".
        if (currentTrack != null &&
            currentTrack.kind == TrackType2.FEATURE &&
            player.playbackState == Player.STATE_READY
        ) {
            val status =
                if (player.isPlaying) "playing"
                else "paused"
            val posMs = player.currentPosition
            val durMs = player.duration
            reportCallback(currentTrack.ratingKey, status, posMs, durMs)
        }
        delay(1000)
    }
}
