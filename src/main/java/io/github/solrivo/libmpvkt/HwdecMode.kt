/*
 * Wraps an mpv hwdec setting in a string-backed inline class with constants for common modes,
 * converting it to and from MpvNode through Codec.
 */
package io.github.solrivo.libmpvkt

import errors.typeMismatch

@JvmInline
value class HwdecMode(val value: String) {
    companion object {
        val No = HwdecMode("no")
        val Auto = HwdecMode("auto")
        val AutoSafe = HwdecMode("auto-safe")
        val AutoCopy = HwdecMode("auto-copy")
        val Mediacodec = HwdecMode("mediacodec")
        val MediacodecCopy = HwdecMode("mediacodec-copy")
    }

    object Codec : MpvCodec<HwdecMode> {
        override fun decode(node: MpvNode): HwdecMode {
            // Joins what settingsNames() returns with commas; a null result throws typeMismatch.
            return HwdecMode(node.settingsNames()?.joinToString(",") ?: throw typeMismatch("a hwdec name", node))
        }

        override fun encode(value: HwdecMode): MpvNode = MpvNode.Str(value.value)
    }
}
