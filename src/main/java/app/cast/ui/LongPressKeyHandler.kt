/*
 * Tells a long press of Enter or the centre key from a short one on the card at index. The first
 * key down that Android marks as a long press sets pressedState and stores a value in
 * selectedIndexState. That value is metadata.leafCount when index is above 0, otherwise 0. It then
 * calls onLongPress.
 */
package app.cast.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.androidKeyEvent
import tv.soldefen.plex.model.Metadata

class LongPressKeyHandler(val index: Int, val metadata: Metadata, val onLongPress: (Boolean) -> Unit, val onRelease: () -> Unit, val pressedState: MutableState<Boolean>, val selectedIndexState: MutableState<Int>) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Ordinary short key downs return false and pass through.
        if ((event.key == Key.DirectionCenter || event.key == Key.Enter) && event.type == KeyEventType.KeyDown && event.androidKeyEvent?.isLongPress == true && !pressedState.value) {
            pressedState.value = true
            val isNext = index > 0
            selectedIndexState.value = if (isNext) metadata.leafCount else 0
            onLongPress.invoke(isNext)
            return true
        }
        if ((event.key == Key.DirectionCenter || event.key == Key.Enter) && event.type == KeyEventType.KeyUp) {
            // Clearing the flag on key up makes the next press start fresh. onRelease runs only
            // after a short press.
            val wasLongPress = pressedState.value
            pressedState.value = false
            if (!wasLongPress) {
                onRelease.invoke()
            }
            return true
        }
        return false
    }
}
