/*
 * Gives an intercepted continuation a fixed arity as a FunctionBase; with no completion, toString
 * renders it like a lambda, otherwise as its parent does.
 */
package app.coroutines2

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class ArityContinuation(override val arity: Int, completion: Continuation<Any?>?) : InterceptedContinuation(completion), FunctionBase<Any?> {
    @Override
    override fun toString(): String {
        return if (this.completion == null) Reflection.renderLambdaToString(this as FunctionBase<*>) else super.toString()
    }
}
