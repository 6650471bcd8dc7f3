package app.async.actions

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class RestartAfterTimeout(
    private val reloader: FocusRequester,
) {
    suspend fun run() {
        delay(120L)
        // runCatching drops any failure from the restart, so run does not throw after the delay.
        runCatching { reloader.requestFocus() }
    }
}
