package io.github.solrivo.libmpvkt

import errors.typeMismatch

/**
 * OSD dimensions: the scaled size, the pixel aspect ratio, the aspect ratio and the OSD margins.
 *
 * @property width Scaled width.
 * @property height Scaled height.
 * @property par Pixel aspect ratio (`1` for square pixels).
 * @property aspect The OSD aspect ratio.
 * @property marginTop Top OSD margin.
 * @property marginBottom Bottom OSD margin.
 * @property marginLeft Left OSD margin.
 * @property marginRight Right OSD margin.
 */
public data class OsdDimensions(
    public val width: Int,
    public val height: Int,
    public val par: Double,
    public val aspect: Double,
    public val marginTop: Int,
    public val marginBottom: Int,
    public val marginLeft: Int,
    public val marginRight: Int,
) {
    /** Decoder for [OsdDimensions], read-only. */
    public object Codec : MpvCodec<OsdDimensions> {
        /**
         * A missing key, or a node whose asLong() is null, reads as 0. toInt() keeps the low 32
         * bits, so 4294967301 becomes 5.
         */
        private fun Map<String, MpvNode>.int(key: String): Int = this[key]?.asLong()?.toInt() ?: 0
        override fun decode(node: MpvNode): OsdDimensions {
            // Only a map node is accepted; any other node throws.
            val map = node.asMap() ?: throw typeMismatch("osd dimensions", node)
            // Missing fields never throw. par and aspect default to 0.0, not 1, so a divisor taken
            // from them can be zero.
            return OsdDimensions(
                width = map.int("w"),
                height = map.int("h"),
                par = map["par"]?.asDouble() ?: 0.0,
                aspect = map["aspect"]?.asDouble() ?: 0.0,
                marginTop = map.int("mt"),
                marginBottom = map.int("mb"),
                marginLeft = map.int("ml"),
                marginRight = map.int("mr"),
            )
        }
        override fun encode(value: OsdDimensions): MpvNode = throw UnsupportedOperationException("osd-dimensions is read-only")
    }
}
