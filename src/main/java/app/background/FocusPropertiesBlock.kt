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
        val properties = o as r0.l_2
        // Every kind, including values other than 0 to 2, calls properties.d(enabled), so kind
        // never changes the result.
        when (kind) {
            0 -> {
                properties.d(enabled)
                return Unit
            }
            1 -> {
                properties.d(enabled)
                return Unit
            }
            2 -> {
                properties.d(enabled)
                return Unit
            }
            else -> {
                properties.d(enabled)
                return Unit
            }
        }
    }
}
