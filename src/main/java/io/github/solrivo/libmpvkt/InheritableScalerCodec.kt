/*
 * Converts an optional Scaler to and from MpvNode, with null written as an empty string.
 */
package io.github.solrivo.libmpvkt

import errors.typeMismatch

object InheritableScalerCodec : MpvCodec<Scaler?> {
    override fun decode(node: MpvNode): Scaler? {
        // An integer 0 also decodes to null, as does an empty name.
        if (node is MpvNode.Int64 && node.value == 0L) return null

        val name = node.asString() ?: throw typeMismatch("a scaler name", node)

        return if (name.isEmpty()) {
            null
        } else {
            // An unknown name throws instead of becoming null.
            Scaler.entries.firstOrNull { entry ->
                entry.mpvName == name
            } ?: throw typeMismatch("a scaler name", node)
        }
    }

    override fun encode(value: Scaler?): MpvNode = MpvNode.Str(value?.mpvName ?: "")
}
