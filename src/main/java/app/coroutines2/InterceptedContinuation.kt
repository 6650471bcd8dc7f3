/*
 * Continuation base that lazily wraps itself in a dispatching continuation when its context holds
 * an interceptor, caching the result so repeated intercepted() calls return the same object.
 * releaseIntercepted undoes this: it waits until the wrapper's reusable slot is unclaimed,
 * detaches any reusable continuation held there, then stores ItemDrawer in the cache.
 */
package app.coroutines2

import app.continuations.ContinuationSymbols
import app.continuations.DispatchingContinuation
import app.dispatch.Dispatcher
import app.dispatch.ReusableContinuation
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class InterceptedContinuation(completion: Continuation<Any?>?, private val _context: CoroutineContext?) : AudioTrack2(completion) {
    @Transient
    private var intercepted: Continuation<Any?>? = null

    /**
     * Inherits the completion's context; with a null completion the context stays null, and
     * reading context then throws.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, if (completion != null) completion.context else null) {
    }

    override val context: CoroutineContext
        get() {
            return this._context!!
        }

    fun intercepted(): Continuation<Any?> {
        var result = this.intercepted
        if (result == null) {
            val interceptor = context.get(ContinuationInterceptor)
            if (interceptor != null) {
                // The interceptor is cast to Dispatcher, so any other interceptor type throws
                // here.
                result = DispatchingContinuation(interceptor as Dispatcher, this)
            } else {
                result = this
            }
            this.intercepted = result
        }
        return result
    }

    override fun releaseIntercepted() {
        val current = this.intercepted
        if (current != null && current !== this) {
            // An interceptor has to be present once the continuation was intercepted
            context.get(ContinuationInterceptor)!!
            current as DispatchingContinuation

            var updater: AtomicReferenceFieldUpdater<DispatchingContinuation, Any?>
            // Wait until the reusable slot is no longer claimed
            while (DispatchingContinuation.reusableState.get(current) === ContinuationSymbols.CLAIMED) {
                updater = DispatchingContinuation.reusableState
            }

            updater = DispatchingContinuation.reusableState
            val reusable: ReusableContinuation? = updater.get(current) as? ReusableContinuation
            if (reusable != null) {
                reusable.detach()
            }
        }
        // Runs even when nothing was intercepted; afterwards intercepted() returns ItemDrawer
        // instead of building a new wrapper.
        intercepted = ItemDrawer
    }
}
