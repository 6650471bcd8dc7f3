/*
 * Gives a ContinuationImpl a fixed arity as a FunctionBase; arity and toString are final, and
 * toString renders a lambda when there is no completion.
 */
package app.coroutines2

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class ArityLambda(final override val arity: Int, completion: Continuation<Any?>?) : ContinuationImpl(completion), FunctionBase<Any?> {
    @Override
    final override fun toString(): String {
        return if (this.completion == null) Reflection.renderLambdaToString(this as FunctionBase<*>) else super.toString()
    }
}
