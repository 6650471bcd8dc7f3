package app.cast.ui

import androidx.compose.runtime.MutableState
import app.functions.OneArgFunction
import app.functions.ZeroArgAction
import app.input.Flags
import app.input.KeyCodes
import app.input.KeyEventWrapper
import app.keys.KeyConverter
import tv.soldefen.plex.model.Metadata

/**
 * Consumes CONFIRM events. A long press fires onLongPress once; its matching action-flag-1 event
 * then skips onRelease.
 */
class LongPressKeyHandler(val index: Int, val metadata: Metadata, val onLongPress: OneArgFunction<Boolean>, val onRelease: ZeroArgAction, val pressedState: MutableState<Boolean>, val selectedIndexState: MutableState<Int>) : OneArgFunction<KeyEventWrapper> {
    override fun invoke(p1: KeyEventWrapper): Boolean {
        val w = p1.event
        // The pressedState check lets repeated long-press events fire only once until the
        // action-flag-1 event clears it.
        if ((KeyCodes.matches(KeyConverter.convert(w.keyCode), KeyCodes.CONFIRM) || KeyCodes.matches(KeyConverter.convert(w.keyCode), KeyCodes.CONFIRM_ALT)) && Flags.has(Flags.actionOf(w), 2) && w.isLongPress && !pressedState.value) {
            pressedState.value = true
            // Index 0 selects 0; any later index selects metadata.leafCount.
            val isNext = index > 0
            selectedIndexState.value = if (isNext) metadata.leafCount else 0
            onLongPress.invoke(isNext)
            return true
        }
        if ((KeyCodes.matches(KeyConverter.convert(w.keyCode), KeyCodes.CONFIRM) || KeyCodes.matches(KeyConverter.convert(w.keyCode), KeyCodes.CONFIRM_ALT)) && Flags.has(Flags.actionOf(w), 1)) {
            val wasLongPress = pressedState.value
            pressedState.value = false
            // A plain press gets onRelease; one already handled as a long press does not.
            if (!wasLongPress) {
                onRelease.invoke()
            }
            return true
        }
        return false
    }
}
