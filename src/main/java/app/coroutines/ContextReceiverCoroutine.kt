/*
 * Runs a two-argument block on a receiver as a small state machine bound to a given context: the
 * first resume checks the incoming result and starts the block, and a second resume passes through
 * the block's result.
 */
package app.coroutines

import F3.c_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Continuation bound to [context] that runs [block] on [receiver] when first resumed. */
class ContextReceiverCoroutine(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    val block: Function2<Continuation<Any?>, Continuation<Any?>, Any?>,
    val receiver: Continuation<Any?>,
) : c_2(completion, context) {
    /**
     * 0 means not started, 1 means the block has run and 2 means finished; any resume after 2
     * throws.
     */
    var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val current = label
        if (current != 0) {
            if (current != 1) {
                throw IllegalStateException("This coroutine had already completed")
            }
            label = 2
            return result.getOrThrow()
        }
        label = 1
        result.getOrThrow()
        return block.invoke(receiver, this)
    }
}
