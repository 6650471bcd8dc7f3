/*
 * Mirrors focus into focusedState and writes this item's index into selectionState on gaining
 * focus. Losing focus leaves the selection unchanged.
 */
package app.cast.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusState

class SelectItemHandler(val index: Int, val focusedState: MutableState<Boolean>, val selectionState: MutableIntState) : (FocusState) -> Unit {
    override fun invoke(p1: FocusState) {
        focusedState.value = p1.isFocused
        if (p1.isFocused) {
            selectionState.value = index
        }
    }
}
