/*
 * Every 400 ms, while either flag is true, copies the player's position, duration and video size
 * into Compose state.
 */
package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

suspend fun PositionPoller(
    activeFlag: MutableState<Boolean>,
    player: ExoPlayer,
    resumedFlag: MutableState<Boolean>,
    positionState: MutableLongState,
    durationMsState: MutableLongState,
    videoWidth: MutableIntState,
    videoHeight: MutableIntState,
) {
    while (activeFlag.value || resumedFlag.value) {
        // Negative values, such as an unknown duration, are clamped to 0.
        positionState.longValue = player.currentPosition.coerceAtLeast(0L)
        durationMsState.longValue = player.duration.coerceAtLeast(0L)
        val format = player.videoFormat
        if (format != null) {
            // Zero sizes are skipped so the last known dimensions stay in place.
            if (format.width > 0) videoWidth.intValue = format.width
            if (format.height > 0) videoHeight.intValue = format.height
        }
        delay(400)
    }
}
