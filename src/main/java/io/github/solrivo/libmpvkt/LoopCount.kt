/*
 * Models a loop count as a number, infinite, off or forced, and converts it through two MpvCodec
 * objects; AbLoopCodec reuses Codec but maps 0 to No and rejects Force.
 */
package io.github.solrivo.libmpvkt

import errors.typeMismatch

sealed interface LoopCount {
    data class Times(val count: Int) : LoopCount
    data object Inf : LoopCount
    data object No : LoopCount
    data object Force : LoopCount

    object Codec : MpvCodec<LoopCount> {
        override fun decode(node: MpvNode) = when {
            node is MpvNode.Int64 -> Times(node.value.toInt())
            node is MpvNode.Flag -> if (node.value) Inf else No
            node.asString() == "no" -> No
            // "yes" decodes to Inf, which encode writes back as "inf".
            node.asString() == "inf" || node.asString() == "yes" -> Inf
            node.asString() == "force" -> Force
            // A numeric string such as "3" becomes Times(3); any other string falls through to
            // typeMismatch.
            node.asString()?.toIntOrNull() != null -> Times(node.asString()!!.toInt())
            else -> throw typeMismatch("no, inf, force, or a count", node)
        }

        override fun encode(value: LoopCount) = when (value) {
            No -> MpvNode.Str("no")
            Inf -> MpvNode.Str("inf")
            Force -> MpvNode.Str("force")
            is Times -> MpvNode.Int64(value.count.toLong())
        }
    }

    object AbLoopCodec : MpvCodec<LoopCount> {
        /**
         * An Int64 0 decodes to No here, where Codec alone would give Times(0).
         */
        override fun decode(node: MpvNode): LoopCount {
            /* a count of 0 stands for no looping */
            return if (node.asLong() == 0L) No else Codec.decode(node)
        }

        override fun encode(value: LoopCount): MpvNode {
            return when (value) {
                // No is written as Int64 0, which decode maps back to No.
                No -> MpvNode.Int64(0L)
                Force -> throw IllegalArgumentException("ab-loop-count has no force")
                else -> Codec.encode(value)
            }
        }
    }
}
