package io.github.solrivo.libmpvkt

/** Codec for [MpvTrack] values that may be null. Decodes [MpvNode.None] to null and throws for encoding. */
internal object NullableTrackCodec : MpvCodec<MpvTrack?> {
    /**
     * Only MpvNode.None maps to null; every other node goes to MpvTrack.Codec.
     */
    override fun decode(node: MpvNode): MpvTrack? = if (node == MpvNode.None) null else MpvTrack.Codec.decode(node)
    override fun encode(value: MpvTrack?): MpvNode = throw UnsupportedOperationException("current-tracks is read-only")
}
