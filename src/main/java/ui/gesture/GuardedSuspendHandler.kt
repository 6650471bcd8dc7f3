package ui.gesture

import kotlinx.coroutines.CoroutineScope

/**
 * Passes [owner] on to [gesture] between its start and finish callbacks; the finish callback also runs on failure.
 */
class GuardedSuspendHandler(
    private val owner: Task,
    private val gesture: R.g
) : suspend CoroutineScope.() -> Unit {
    /**
     * onFinish runs exactly once whether the gesture returns or throws, including when onStart
     * throws, and the exception is rethrown.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            owner.onStart?.invoke()
            gesture.a(owner)
        } catch (e: Throwable) {
            owner.onFinish?.invoke()
            throw e
        }
        owner.onFinish?.invoke()
    }
}
