// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): an entry of `track-list`.
package io.github.solrivo.libmpvkt

import errors.typeMismatch

/** [id] is per [type], from 1, as mpv numbers tracks. */
data class MpvTrack(
    val id: Long,
    val type: TrackType,
    val lang: String?,
    val isDefault: Boolean,
    val isForced: Boolean,
    val codec: String,
) {
    object Codec : MpvCodec<MpvTrack> {
        override fun decode(node: MpvNode): MpvTrack {
            val map = node.asMap() ?: throw typeMismatch("a track", node)
            return MpvTrack(
                id = map["id"]?.asLong() ?: throw typeMismatch("a track with an id", node),
                type = TrackType.entries.firstOrNull { it.mpvName == map["type"]?.asString() }
                    ?: throw typeMismatch("a track type", node),
                lang = map["lang"]?.asString(),
                isDefault = map["default"]?.asBoolean() ?: false,
                isForced = map["forced"]?.asBoolean() ?: false,
                codec = map["codec"]?.asString().orEmpty(),
            )
        }

        override fun encode(value: MpvTrack): MpvNode = throw UnsupportedOperationException("track-list is read-only")
    }

    object ListCodec : MpvCodec<List<MpvTrack>> {
        override fun decode(node: MpvNode): List<MpvTrack> =
            node.asList()?.map(Codec::decode) ?: throw typeMismatch("a track list", node)

        override fun encode(value: List<MpvTrack>): MpvNode = throw UnsupportedOperationException("track-list is read-only")
    }
}
