package app.background

/**
 * Writes focus state or layout coordinates into [stateHolder]; the last kind
 * maps a float through the function held in [stateHolder].
 */
class StateUpdateBlock(
    @JvmField val stateHolder: a0.Z_2<Any?>,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            // Kinds 0 and 1 both store the focus flag, and the state must be an r0.v_2 or the cast
            // throws.
            0 -> {
                val focusState = o as r0.u_2
                val focused = (focusState as r0.v_2).a()
                stateHolder.value = focused
                return Unit
            }
            1 -> {
                val focusState = o as r0.u_2
                val focused = (focusState as r0.v_2).a()
                stateHolder.value = focused
                return Unit
            }
            2 -> {
                val coordinates = o as J0.v_2
                stateHolder.value = coordinates
                return Unit
            }
            else -> {
                val fraction = o as Float
                @Suppress("UNCHECKED_CAST")
                val transform = stateHolder.value as (Any?) -> Any?
                return (transform.invoke(fraction) as Number).toFloat()
            }
        }
    }
}
