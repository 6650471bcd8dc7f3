package app.actions

import androidx.compose.ui.focus.FocusRequester

/** Moves the focus to a requester, for the Java coroutine bodies that do it. */
object DismissAction {
    @JvmStatic
    fun release(requester: FocusRequester) {
        requester.requestFocus()
    }
}
