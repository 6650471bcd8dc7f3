/*
 * Wraps a function as a one-argument lambda whose behaviour depends on kind. Kinds 0 and 1 pass
 * inner a StateResetAction over the shared boolean state and return a CallbackDisposable. Any
 * other kind casts the argument to Int, so a non-Int argument throws. It then passes that value to
 * inner and sets the state to false.
 */
package app.playback3

import androidx.compose.runtime.MutableState
import app.playback.StateResetAction

class EffectLambdaWrapper(
    private val inner: (Any?) -> Any?,
    private val stateHolder: MutableState<Boolean>,
    private val kind: Int
) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val w = StateResetAction(stateHolder, 18)
                inner.invoke(w)
                return CallbackDisposable(0, inner)
            }
            1 -> {
                val w = StateResetAction(stateHolder, 19)
                inner.invoke(w)
                return CallbackDisposable(1, inner)
            }
            2 -> {
                inner.invoke(o as Int)
                stateHolder.value = false
                return Unit
            }
            else -> {
                inner.invoke(o as Int)
                stateHolder.value = false
                return Unit
            }
        }
    }
}
