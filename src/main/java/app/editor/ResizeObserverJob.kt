/*
 * Launches size observation in scope, then launches the pending-action dispatch with the result of
 * consumed.f(). Both are children of scope, so this returns without waiting for either.
 */
package app.editor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun ResizeObserverJob(
    scope: CoroutineScope,
    pendingAction: MutableState<B.j_2?>,
    onDispatch: A1.m_2?,
    consumed: z.e0_2,
    canvasSize: Offset,
) {
    scope.launch { observeSize(pendingAction, canvasSize, onDispatch) }
    // Waits for the gesture to end before dispatching the follow-up action.
    val isConsumed = consumed.f()
    scope.launch { PendingActionDispatcher(pendingAction, isConsumed, onDispatch) }
}
