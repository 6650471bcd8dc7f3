package app.cast.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

/** Clears [visibleState] and calls back on [onTimeout] after 60 ms. */
internal class SearchIdleTimeout(
    private val selectionState: MutableState<CastEntry?>,
    private val visibleState: MutableState<Boolean>,
    private val onTimeout: FocusRequester
) {
    /** Sets [visibleState] while an entry is selected; otherwise clears it if set and calls back. */
    suspend fun start() {
        // While an entry is selected, visibility is only set; the timeout path is skipped.
        if (selectionState.value != null) {
            visibleState.value = true
            return
        }
        // Already hidden means no callback, so onTimeout fires at most once per hide.
        if (visibleState.value == false) return
        visibleState.value = false
        delay(60L)
        // Failures thrown by the callback are swallowed.
        runCatching { onTimeout.requestFocus() }
    }
}
