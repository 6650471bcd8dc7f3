package app.tree

import E0.h_2
import kotlinx.coroutines.CoroutineScope

public class NestedScrollConnector {
    var primary: h_2? = null
    var secondary: h_2? = null
    /**
     * Kind 0 reads scope at each call, so the provider always returns the current value.
     */
    var scopeProvider: () -> Any? = DispatchLambda(0, this)
    var scope: CoroutineScope? = null

    /**
     * Passes the fling to the node found from [primary] when [primary] is attached, otherwise to
     * [secondary]; returns a zero velocity when neither handles it.
     */
    suspend fun dispatchFling(vx: Long, vy: Long): i1.q_2 {
        // secondary is used only when primary is missing, detached, or the lookup from it gives
        // null.
        val parent = primary?.takeIf(h_2::y)
            ?.let(L0.j_2::i) as h_2?
        val available = if (parent != null) {
            (primary
                ?.takeIf(h_2::y)
                ?.let(L0.j_2::i) as h_2?)
                ?.f0(vx, vy)
        } else {
             secondary?.f0(vx, vy)
        }
        // A null result, including a missing secondary, becomes a zero velocity.
        return available ?: i1.q_2(0L)
    }

    /**
     * Passes the pre-fling to the node found from [primary] when [primary] is attached;
     * returns a zero velocity otherwise.
     */
    suspend fun dispatchPreFling(vx: Long): i1.q_2 {
        val node = primary?.takeIf(h_2::y)?.let(L0.j_2::i) as h_2?
        return node?.h(vx) ?: i1.q_2(0L)
    }

    /**
     * Throws IllegalStateException while the provider returns null.
     */
    fun requireNestedScrollScope(): CoroutineScope = (scopeProvider() as CoroutineScope?) ?: error(
        "in order to access nested coroutine scope you " +
                "need to attach dispatcher to the `Modifier.nestedScroll` first.",
    )
}
