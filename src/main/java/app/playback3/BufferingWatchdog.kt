package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/**
 * While the run is active, poll the player every 300 ms after an initial delay:
 * the run ends once the player is playing, once it is idle after at least five
 * counter ticks, or at the hard cap.
 */
suspend fun bufferingWatchdog(
    player: ExoPlayer,
    runActive: MutableState<Boolean>,
    progress: MutableIntState,
) {
    if (!runActive.value) return
    val checkIntervalMs = 300L
    val hardCapMs = 90_000L
    var stuckElapsedMs = 0L
    delay(1_500L)
    while (true) {
        // The cap is checked before and after each poll, so polling stops after 300 polls (90 s)
        // past the initial 1.5 s.
        if (stuckElapsedMs >= hardCapMs) { runActive.value = false; return }
        delay(checkIntervalMs); stuckElapsedMs += checkIntervalMs
        // An idle state counts only after five ticks, so being idle at the very start does not end
        // the run.
        val idleAfterTicks = progress.intValue >= 5 && player.playbackState == Player.STATE_IDLE
        if (player.isPlaying || idleAfterTicks) { runActive.value = false; return }
        if (stuckElapsedMs >= hardCapMs) { runActive.value = false; return }
    }
}
