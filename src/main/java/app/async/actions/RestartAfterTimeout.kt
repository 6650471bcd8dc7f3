package app.async.actions

import kotlinx.coroutines.delay

class RestartAfterTimeout(
    private val reloader: r0.r_2,
) {
    suspend fun run() {
        delay(120L)
        // runCatching drops any failure from the restart, so run does not throw after the delay.
        runCatching { r0.r_2.b(reloader) }
    }
}
