/*
 * Suspends for three seconds, then prepares the player again and sets it to play.
 */
package app.playback3

import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

class PlaybackResumeCoroutine(private val player: ExoPlayer) {
    suspend fun resume() {
        delay(3000L)
        player.prepare()
        player.setPlayWhenReady(true)
    }
}
