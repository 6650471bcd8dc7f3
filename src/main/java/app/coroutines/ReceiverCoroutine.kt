/*
 * Runs a two-argument block on a receiver as a state machine with no context of its own: the first
 * resume starts the block, and the second resume returns its result.
 */
package app.coroutines

import F3.h_2
import kotlin.coroutines.Continuation

/**
 * Restricted continuation that runs [block] on [receiver] when first resumed.
 */
class ReceiverCoroutine(
    completion: Continuation<Any?>,
    val receiver: Continuation<Any?>,
    val block: Function2<Continuation<Any?>, Continuation<Any?>, Any?>,
) : h_2(completion) {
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
        // Marked 1 before the call, so a later resume returns its result instead of running the
        // block again.
        label = 1
        result.getOrThrow()
        return block.invoke(receiver, this)
    }
}
