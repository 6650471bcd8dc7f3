/*
 * Restores focus on a list screen when no item is selected. After a short delay, it focuses
 * onFound if the list holds an entry whose ratingKey equals the target key. Otherwise it focuses
 * onNotFound.
 */
package app.cast.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import tv.soldefen.plex.model.Metadata

class ScrollToSelectedCoroutine(
    private val selectedItem: Metadata?,
    private val onFound: FocusRequester,
    private val onNotFound: FocusRequester,

    private val targetTitle: MutableState<String?>,
    private val listState: MutableState<List<Metadata>>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // With a selected item present, no focus is requested at all.
        if (selectedItem != null) return
        delay(60)
        // Focus the list holding the target key, otherwise the fallback
        runCatching {
            if (targetTitle.value != null) {
                val list = listState.value
                // For example, with target key "42", a list holding an entry whose ratingKey is
                // "42" takes focus.
                if (list.any { it.ratingKey == targetTitle.value }) {
                    onFound.requestFocus()
                    // runCatching is inline, so this return leaves invoke and the fallback request
                    // is skipped.
                    return
                }
            }

            // Any exception thrown by either requestFocus call is caught by runCatching and
            // dropped.
            onNotFound.requestFocus()
        }
    }
}
