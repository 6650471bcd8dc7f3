package app.async.actions

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedAutoReset(
    private val armed: MutableState<Boolean>,
    private val usePrimary: Boolean,
    private val primaryTarget: r0.r_2,
    private val fallbackTarget: r0.r_2,
) {
    suspend fun run() {
        // An armed state absorbs exactly one run: it is cleared and no reset happens.
        if (armed.value) {
            armed.value = false
        } else {
            delay(60L)
            // Failures from either reset target are dropped.
            runCatching {
                when {
                    usePrimary -> r0.r_2.b(primaryTarget)
                    else -> r0.r_2.b(fallbackTarget)
                }
            }
        }
    }
}
