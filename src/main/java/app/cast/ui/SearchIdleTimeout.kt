package app.cast.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/** Clears [visibleState] and moves the focus to [focusRequester] after 60 ms. */
internal class SearchIdleTimeout(
    private val selectionState: MutableState<CastEntry?>,
    private val visibleState: MutableState<Boolean>,
    private val focusRequester: FocusRequester
) {
    /** Sets [visibleState] while an entry is selected; otherwise clears it if set and moves the focus. */
    suspend fun start() {
        // While an entry is selected, visibility is only set; the timeout path is skipped.
        if (selectionState.value != null) {
            visibleState.value = true
            return
        }
        // Already hidden means no focus move, so it happens at most once per hide.
        if (visibleState.value == false) return
        visibleState.value = false
        delay(60L)
        // A failed focus request is swallowed.
        runCatching { focusRequester.requestFocus() }
    }
}
