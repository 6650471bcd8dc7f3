package app.background

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Fires the long-press callback once a key has been held for three seconds.
 */
class KeyHoldJob(
    @JvmField val onLongPress: (Any?) -> Any?,
    @JvmField val held: MutableState<Any?>,
    @JvmField val bounds: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Cancelling the job during the delay skips both the flag and the callback.
        delay(3000L)
        // The flag is set before the callback, so a later key-up sees it and skips onClick.
        held.value = true
        val value = bounds.value as androidx.compose.ui.geometry.Rect?
        onLongPress.invoke(value)
    }
}
