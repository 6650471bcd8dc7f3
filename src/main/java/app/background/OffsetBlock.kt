package app.background

/**
 * Rounds a pair of float offsets into a packed integer offset.
 */
class OffsetBlock(
    @JvmField val x: Float,
    @JvmField val y: Float
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        o as i1.c_2
        // x fills the high 32 bits, and the mask keeps a negative y out of them.
        val packed = (O3.a_2.K(x).toLong() shl 32) or (O3.a_2.K(y).toLong() and 0xffffffffL)
        return i1.j_2(packed)
    }
}
