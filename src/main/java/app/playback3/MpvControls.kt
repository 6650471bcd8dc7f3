package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** A flag kept in an untyped state: true only when it holds true. */
fun readFlag(state: MutableState<Any?>): Boolean = state.value == true

/** Sets the count of key presses made while the controls show (each restarts their countdown). */
fun setInteractionCount(counter: MutableIntState, value: Int) {
    counter.intValue = value
}
