package app.background

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import tv.soldefen.plex.model.Metadata

internal class AnchorSetter(
    private val channel: ShelfEvent,
    private val selectedSectionKey: MutableState<String?>,
    private val selectedItemKey: MutableState<String?>,
    private val railTarget: MutableState<String?>,
    private val railIndex: MutableState<Int>,
    private val isMenuOpen: MutableState<Boolean>,
    private val focusState: MutableState<ForgetMenu?>
) : (Metadata, Rect) -> Unit {

    override fun invoke(item: Metadata, anchor: Rect) {
        // Old selection keys are cleared so they cannot mix with the new request.
        selectedSectionKey.value = null
        selectedItemKey.value = null
        railTarget.value = null
        railIndex.value = 1
        // With the menu open, the first select KeyUp only closes the menu.
        isMenuOpen.value = true
        focusState.value = ForgetMenu(item, channel, anchor)
    }
}
