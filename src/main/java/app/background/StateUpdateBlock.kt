package app.background

/**
 * Writes focus state or layout coordinates into [stateHolder]; the last kind
 * maps a float through the function held in [stateHolder].
 */
class StateUpdateBlock(
    @JvmField val stateHolder: androidx.compose.runtime.MutableState<Any?>,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            // Kinds 0 and 1 both store the focus flag.
            0 -> {
                val focusState = o as androidx.compose.ui.focus.FocusState
                val focused = focusState.isFocused
                stateHolder.value = focused
                return Unit
            }
            1 -> {
                val focusState = o as androidx.compose.ui.focus.FocusState
                val focused = focusState.isFocused
                stateHolder.value = focused
                return Unit
            }
            2 -> {
                val coordinates = o as androidx.compose.ui.layout.LayoutCoordinates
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
