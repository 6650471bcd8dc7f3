package app.background

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Fires the long-press callback once a key has been held for three seconds.
 */
class KeyHoldJob(
    @JvmField val eventScope: (Any?) -> Any?,
    @JvmField val focusRequester: a0.Z_2<Any?>,
    @JvmField val isSelected: a0.Z_2<Any?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Cancelling the job during the delay skips both the flag and the callback.
        delay(3000L)
        // The flag is set before the callback, so a later key-up sees it and skips navigateTo.
        focusRequester.value = true
        val value = isSelected.value as s0.c_2?
        eventScope.invoke(value)
    }
}
