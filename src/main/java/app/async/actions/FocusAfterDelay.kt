package app.async.actions

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class FocusAfterDelay(
    private val focusRequester: FocusRequester,
) {
    suspend fun run() {
        delay(120L)
        // runCatching drops any failure from the focus request, so run does not throw after the delay.
        runCatching { focusRequester.requestFocus() }
    }
}
