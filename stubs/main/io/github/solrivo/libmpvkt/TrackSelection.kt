// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): the value of `aid`/`sid`, a track id or none.
package io.github.solrivo.libmpvkt

sealed interface TrackSelection {
    data class Id(val id: Long) : TrackSelection
    data object No : TrackSelection

    object Codec : MpvCodec<TrackSelection> {
        override fun decode(node: MpvNode): TrackSelection = node.asLong()?.let(::Id) ?: No

        override fun encode(value: TrackSelection): MpvNode = when (value) {
            is Id -> MpvNode.Int64(value.id)
            No -> MpvNode.Str("no")
        }
    }
}
