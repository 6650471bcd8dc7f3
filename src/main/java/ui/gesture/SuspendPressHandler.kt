package ui.gesture

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the host's optional preparation callback, then passes [handler] on to [gesture].
 */
class SuspendPressHandler(
    private val owner: ContextMenuHost,
    private val gesture: R.g,
    private val handler: ContextMenuEvent
) : suspend CoroutineScope.() -> Unit {
    /**
     * When onPrepare is null, the handler goes straight to the gesture.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        owner.onPrepare?.invoke()
        gesture.a(handler)
    }
}
