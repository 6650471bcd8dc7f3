package app.background

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedStateReset(
    private val shelves: List<Shelf>,
    private val selectedItemKey: MutableState<String?>,
    private val railTarget: MutableState<String?>,
    private val neighbourRequester: FocusRequester,
    private val contentRequester: FocusRequester,
    private val selectedSectionKey: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing to restore or clear when no item key is set.
        val itemKey = selectedItemKey.value ?: return
        // An item still listed in a menu-action shelf keeps its state untouched.
        if (shelves.any { shelf -> parseMenuAction(shelf.key) != null && shelf.items.any { item -> item.ratingKey == itemKey } }) return
        // Read before the delay, so a change during the wait cannot alter which target gets focus.
        val pending = railTarget.value
        delay(80)
        // Requesting focus fails while the target is not attached yet.
        runCatching {
            if (pending != null) {
                neighbourRequester.requestFocus()
            } else {
                contentRequester.requestFocus()
            }
        }
        selectedItemKey.value = null
        selectedSectionKey.value = null
        railTarget.value = null
    }
}
