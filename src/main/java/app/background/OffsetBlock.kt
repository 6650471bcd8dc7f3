package app.background

/**
 * Rounds a pair of float offsets into a packed integer offset.
 */
class OffsetBlock(
    @JvmField val x: Float,
    @JvmField val y: Float
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        o as androidx.compose.ui.unit.Density
        return androidx.compose.ui.unit.IntOffset(Math.round(x), Math.round(y))
    }
}
