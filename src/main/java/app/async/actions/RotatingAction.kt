package app.async.actions

/**
 * Kind 0 passes the next index, wrapping around the list, to the callback.
 */
class RotatingAction(
    private val index: Int,
    private val kind: Int,
    private val items: Any,
    private val onSelect: Any,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        else -> {
            // With zero or one entry nothing is passed on, because there is nothing to rotate to.
            if ((items as List<*>).size > 1) {
                // The index wraps around, for example index 2 in a list of 3 gives 0.
                val next = (index + 1) % items.size
                (onSelect as (Int) -> Any?).invoke(next)
            }
            // Kind 0 always returns Unit, whether or not the callback ran.
            Unit
        }
    }
}
