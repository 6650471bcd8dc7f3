@file:JvmName("FocusRequests")

package app.cast.ui

import androidx.compose.ui.focus.FocusRequester

/** requestFocus() for Java callers, to whom the Compose method is hidden under a mangled name. */
fun requestFocusOf(requester: FocusRequester) = requester.requestFocus()
