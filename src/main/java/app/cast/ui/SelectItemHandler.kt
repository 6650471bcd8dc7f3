package app.cast.ui

import androidx.compose.runtime.MutableState
import app.functions.OneArgFunction
import app.state.CounterState
import app.common.ToggleState

/**
 * Tracks focus from the toggle. Selection is set only while running, so it keeps the last index
 * once running stops.
 */
class SelectItemHandler(val index: Int, val focusedState: MutableState<Boolean>, val selectionState: CounterState) : OneArgFunction<ToggleState> {
    override fun invoke(p1: ToggleState) {
        focusedState.value = p1.running
        if (p1.running) {
            selectionState.value = index
        }
    }
}
