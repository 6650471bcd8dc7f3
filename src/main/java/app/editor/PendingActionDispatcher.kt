/*
 * Sends B.k (if consumed) or B.i_2 wrapping the pending action to onDispatch, then clears the
 * slot; a null slot returns at once.
 */
package app.editor

import androidx.compose.runtime.MutableState

suspend fun PendingActionDispatcher(
    pendingAction: MutableState<B.j_2?>,
    consumed: Boolean,
    onDispatch: A1.m_2?,
) {
    val action = pendingAction.value ?: return
    val next =
        if (consumed) {
            B.k(action)
        } else {
            B.i_2(action)
        }
    onDispatch?.j(next)
    pendingAction.value = null
}
