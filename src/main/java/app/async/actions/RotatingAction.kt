package app.async.actions

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Kind 0 passes the next index, wrapping around the list, to the callback; any other kind
 * looks for the next match in the input starting at the index.
 */
class RotatingAction(
    private val index: Int,
    private val kind: Int,
    private val source: Any,
    private val target: Any,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            // With zero or one entry nothing is passed on, because there is nothing to rotate to.
            if ((source as List<*>).size > 1) {
                // The index wraps around, for example index 2 in a list of 3 gives 0.
                val next = (index + 1) % source.size
                (target as (Int) -> Any?).invoke(next)
            }
            // Kind 0 always returns Unit, whether or not the callback ran.
            Unit
        }

        else -> {
            val input = target as String
            val matcher: Matcher = ((source as U3.i_2).m as Pattern).matcher(input)
            w4.d_2.n(matcher, index, input)
        }
    }
}
