/*
 * Opens the forget popup for a long-pressed item. It clears any pending section, item and
 * rail-target selection, preselects option 1, marks the menu as just opened and stores a
 * ForgetMenu holding the item, the shelf channel and the anchor rectangle.
 */
package app.background

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import tv.soldefen.plex.model.Metadata

internal class ForgetMenuOpener(
    private val channel: ShelfEvent,
    private val selectedSectionKey: MutableState<String?>,
    private val selectedItemKey: MutableState<String?>,
    private val railTarget: MutableState<String?>,
    private val option: MutableState<Int>,
    private val menuOpen: MutableState<Boolean>,
    private val popup: MutableState<ForgetMenu?>
) : (Metadata, Rect) -> Unit {

    override fun invoke(item: Metadata, anchor: Rect) {
        selectedSectionKey.value = null
        selectedItemKey.value = null
        railTarget.value = null
        // KeyHandler forgets only when option reads 0, so the popup starts on the other choice.
        option.value = 1
        // While this is true, the next select key-up in KeyHandler only clears the flag instead of
        // acting on the option.
        menuOpen.value = true
        popup.value = ForgetMenu(item, channel, anchor)
    }
}
