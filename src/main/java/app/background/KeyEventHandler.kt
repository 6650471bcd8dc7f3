package app.background

import android.view.KeyEvent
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
    @JvmField val scope: a0.Z_2<Any?>,
    @JvmField val isEnabled: a0.Z_2<Any?>,
    @JvmField val stateHolder: a0.Z_2<Any?>
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val androidKeyEvent: KeyEvent = (o as D0.b_2).a
        val result: Boolean
        // Only keys D0.a_2.h and D0.a_2.k are handled; every other key returns false.
        if (!D0.a_2.a(O3.a_2.d(androidKeyEvent.keyCode), D0.a_2.h) &&
            !D0.a_2.a(O3.a_2.d(androidKeyEvent.keyCode), D0.a_2.k)
        ) {
            result = false
        } else {
            val navigateTo = this.navigateTo
            val eventHandler = this.eventHandler
            var handled = false
            if (eventHandler == null) {
                // Without a long-press handler, only event type 1 navigates, and every other type
                // returns false.
                if (D0.c_2.q(D0.c_2.B(androidKeyEvent), 1)) {
                    navigateTo.invoke()
                    handled = true
                }
            } else {
                val type = D0.c_2.B(androidKeyEvent)
                val isDown = D0.c_2.q(type, 2)
                val jobState = isEnabled
                val held = scope
                if (isDown) {
                    // Repeated down events keep the running timer; only the first down resets held
                    // and restarts it.
                    if (androidKeyEvent.repeatCount == 0) {
                        held.value = false
                        val job = jobState.value as Job?
                        job?.cancel(null)
                        val holdJob = KeyHoldJob(eventHandler, held, stateHolder)
                        jobState.value = isScrolling.launch(block = holdJob)
                    }
                    handled = true
                } else if (D0.c_2.q(type, 1)) {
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
