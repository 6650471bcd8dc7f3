package app.playback3

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * If no frame has appeared after the timeout during a "live" test,
 * run an independent HTTP probe on the same stream to help identify a
 * network cause.
 * Does nothing if the test has already succeeded or stopped.
 */
suspend fun liveStreamChecker(
    testEndedNotified: MutableState<Boolean>,
    player: ExoPlayer,
    status: MutableState<String>,
) {
    val liveTimeoutMs = 8_000L
    delay(liveTimeoutMs)
    // If the test already succeeded or stopped during the wait, no probe runs.
    if (testEndedNotified.value) return
    // read the URL of the chain under evaluation
    val url = player.currentMediaItem?.localConfiguration?.uri?.toString() ?: return
    // This prefix matches both http and https; other schemes are never probed.
    if (!url.startsWith("http")) return
    status.value = "en cours…"
    // The probe runs on the IO dispatcher, and its result replaces the interim text.
    status.value = withContext(Dispatchers.IO) { probeStream(url) }
}
