package app.actions

import androidx.compose.ui.focus.FocusRequester

/** Moves the focus to a requester, for the Java coroutine bodies that do it (FocusRequester.requestFocus() is hidden from Java). */
object FocusActions {
    @JvmStatic
    fun requestFocus(requester: FocusRequester) {
        requester.requestFocus()
    }
}
