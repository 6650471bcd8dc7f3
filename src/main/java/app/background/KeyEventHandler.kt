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
 * [navigateTo]; with one, key-down starts a hold timer and key-up runs
 * [navigateTo] unless the hold already fired.
 */
class KeyEventHandler(
    @JvmField val eventHandler: ((Any?) -> Any?)?,
    @JvmField val navigateTo: () -> Any?,
    @JvmField val isScrolling: CoroutineScope,
    @JvmField val scope: MutableState<Any?>,
    @JvmField val isEnabled: MutableState<Any?>,
    @JvmField val stateHolder: MutableState<Any?>
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val androidKeyEvent: KeyEvent = o as KeyEvent
        val result: Boolean
        // Only the centre and Enter keys are handled; every other key returns false.
        if (!(androidKeyEvent.key == Key.DirectionCenter) &&
            !(androidKeyEvent.key == Key.Enter)
        ) {
            result = false
        } else {
            val navigateTo = this.navigateTo
            val eventHandler = this.eventHandler
            var handled = false
            if (eventHandler == null) {
                // Without a long-press handler, only a key-up navigates, and every other type
                // returns false.
                if (androidKeyEvent.type == KeyEventType.KeyUp) {
                    navigateTo.invoke()
                    handled = true
                }
            } else {
                val type = androidKeyEvent.type
                val isDown = type == KeyEventType.KeyDown
                val jobState = isEnabled
                val held = scope
                if (isDown) {
                    // Repeated down events keep the running timer; only the first down resets held
                    // and restarts it.
                    if ((androidKeyEvent.androidKeyEvent?.repeatCount ?: 0) == 0) {
                        held.value = false
                        val job = jobState.value as Job?
                        job?.cancel(null)
                        val holdJob = KeyHoldJob(eventHandler, held, stateHolder)
                        jobState.value = isScrolling.launch(block = holdJob)
                    }
                    handled = true
                } else if (type == KeyEventType.KeyUp) {
                    // The timer is cancelled before held is read, so a hold that already fired
                    // suppresses navigateTo while a short press runs it. Resetting held leaves the
                    // next press starting clean.
                    val job = jobState.value as Job?
                    job?.cancel(null)
                    jobState.value = null
                    val wasHeld = held.value as Boolean
                    held.value = false
                    if (!wasHeld) {
                        navigateTo.invoke()
                    }
                    handled = true
                }
            }
            result = handled
        }
        return result
    }
}
