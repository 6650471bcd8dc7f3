package app.background

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.androidKeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Handles the two watched keys. Without a long-press handler a key-up runs
 * [onClick]; with one, key-down starts a hold timer and key-up runs
 * [onClick] unless the hold already fired.
 */
class KeyEventHandler(
    @JvmField val onLongPress: ((Any?) -> Any?)?,
    @JvmField val onClick: () -> Any?,
    @JvmField val scope: CoroutineScope,
    @JvmField val held: MutableState<Any?>,
    @JvmField val jobState: MutableState<Any?>,
    @JvmField val bounds: MutableState<Any?>
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val event: KeyEvent = o as KeyEvent
        val result: Boolean
        // Only the centre and Enter keys are handled; every other key returns false.
        if (!(event.key == Key.DirectionCenter) &&
            !(event.key == Key.Enter)
        ) {
            result = false
        } else {
            val onClick = this.onClick
            val onLongPress = this.onLongPress
            var handled = false
            if (onLongPress == null) {
                // Without a long-press handler, only a key-up navigates, and every other type
                // returns false.
                if (event.type == KeyEventType.KeyUp) {
                    onClick.invoke()
                    handled = true
                }
            } else {
                val type = event.type
                val isDown = type == KeyEventType.KeyDown
                if (isDown) {
                    // Repeated down events keep the running timer; only the first down resets held
                    // and restarts it.
                    if ((event.androidKeyEvent?.repeatCount ?: 0) == 0) {
                        held.value = false
                        val job = jobState.value as Job?
                        job?.cancel(null)
                        val holdJob = KeyHoldJob(onLongPress, held, bounds)
                        jobState.value = scope.launch(block = holdJob)
                    }
                    handled = true
                } else if (type == KeyEventType.KeyUp) {
                    // The timer is cancelled before held is read, so a hold that already fired
                    // suppresses onClick while a short press runs it. Resetting held leaves the
                    // next press starting clean.
                    val job = jobState.value as Job?
                    job?.cancel(null)
                    jobState.value = null
                    val wasHeld = held.value as Boolean
                    held.value = false
                    if (!wasHeld) {
                        onClick.invoke()
                    }
                    handled = true
                }
            }
            result = handled
        }
        return result
    }
}
