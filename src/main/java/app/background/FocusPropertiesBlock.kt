package app.background

/**
 * Sets whether the target can take focus.
 */
class FocusPropertiesBlock(
    @JvmField val kind: Int,
    @JvmField val enabled: Boolean
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val kind = this.kind
        val properties = o as androidx.compose.ui.focus.FocusProperties
        // Every kind, including values other than 0 to 2, sets canFocus to enabled, so kind
        // never changes the result.
        when (kind) {
            0 -> {
                properties.canFocus = enabled
                return Unit
            }
            1 -> {
                properties.canFocus = enabled
                return Unit
            }
            2 -> {
                properties.canFocus = enabled
                return Unit
            }
            else -> {
                properties.canFocus = enabled
                return Unit
            }
        }
    }
}
