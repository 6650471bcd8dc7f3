/*
 * Unless skipped or some clip has non-blank info, waits 25 seconds, then calls onMissing if a
 * feature clip should be playing while enabledState is still false.
 */
package app.playback3

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.media.ClipKind
import kotlinx.coroutines.delay

suspend fun FrenchTrackWatchdog(
    skip: Boolean,
    tracks: List<ClipPlay>,
    player: ExoPlayer,
    enabledState: MutableState<Boolean>,
    onMissing: () -> Unit,
) {
    if (skip) return
    if (tracks.isNotEmpty() && tracks.any { !it.info.isBlank() }) return

    delay(25_000)
    val playing = tracks.getOrNull(player.currentMediaItemIndex)
    if (playing?.kind == ClipKind.FEATURE && player.playWhenReady && !enabledState.value) {
        onMissing()
    }
}
