package app.background

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedStateReset(
    private val items: List<Shelf>,
    private val titleState: MutableState<String?>,
    private val subtitleState: MutableState<String?>,
    private val primaryAction: FocusRequester,
    private val fallbackAction: FocusRequester,
    private val clearState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing to restore or clear when no title is set.
        val title = titleState.value ?: return
        // A title still listed in a menu-action shelf keeps its state untouched.
        if (items.any { shelf -> parseMenuAction(shelf.key) != null && shelf.items.any { item -> item.ratingKey == title } }) return
        // Read before the delay, so a change during the wait cannot alter which target gets focus.
        val pending = subtitleState.value
        delay(80)
        // Requesting focus fails while the target is not attached yet.
        runCatching {
            if (pending != null) {
                primaryAction.requestFocus()
            } else {
                fallbackAction.requestFocus()
            }
        }
        titleState.value = null
        clearState.value = null
        subtitleState.value = null
    }
}
