package app.async.actions

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class DelayedFocusRequest(
    private val armed: MutableState<Boolean>,
    private val usePrimary: Boolean,
    private val primaryTarget: FocusRequester,
    private val fallbackTarget: FocusRequester,
) {
    suspend fun run() {
        // An armed state absorbs exactly one run: it is cleared and no focus request happens.
        if (armed.value) {
            armed.value = false
        } else {
            delay(60L)
            // Failures from either focus request are dropped.
            runCatching {
                when {
                    usePrimary -> primaryTarget.requestFocus()
                    else -> fallbackTarget.requestFocus()
                }
            }
        }
    }
}
