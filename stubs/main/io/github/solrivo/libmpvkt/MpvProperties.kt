// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): the typed properties the app reads and writes.
package io.github.solrivo.libmpvkt

import errors.typeMismatch

/**
 * Pairs mpv property names with codecs that decode an MpvNode into a Kotlin value, throwing
 * typeMismatch on any other shape, and encode values back into nodes.
 */
object MpvProperties {
    val playlistPos = MpvProperty("playlist-pos", LongCodec)
    val trackList = MpvProperty("track-list", MpvTrack.ListCodec)
    val aid = MpvProperty("aid", TrackSelection.Codec)
    val sid = MpvProperty("sid", TrackSelection.Codec)
    val timePos = MpvProperty("time-pos", DoubleCodec)
    val duration = MpvProperty("duration", DoubleCodec)
    val pause = MpvProperty("pause", FlagCodec)
    val width = MpvProperty("width", LongCodec)
    val height = MpvProperty("height", LongCodec)
    val httpHeaderFields = MpvProperty("http-header-fields", StringListCodec)

    private object LongCodec : MpvCodec<Long> {
        override fun decode(node: MpvNode): Long = node.asLong() ?: throw typeMismatch("an integer", node)
        override fun encode(value: Long): MpvNode = MpvNode.Int64(value)
    }

    private object DoubleCodec : MpvCodec<Double> {
        override fun decode(node: MpvNode): Double = node.asDouble() ?: throw typeMismatch("a number", node)
        override fun encode(value: Double): MpvNode = MpvNode.Dbl(value)
    }

    private object FlagCodec : MpvCodec<Boolean> {
        override fun decode(node: MpvNode): Boolean = node.asBoolean() ?: throw typeMismatch("a flag", node)
        override fun encode(value: Boolean): MpvNode = MpvNode.Flag(value)
    }

    private object StringListCodec : MpvCodec<List<String>> {
        override fun decode(node: MpvNode): List<String> =
            node.asList()?.map { it.asString() ?: throw typeMismatch("a string", it) } ?: throw typeMismatch("a string list", node)
        override fun encode(value: List<String>): MpvNode = MpvNode.Arr(value.map(MpvNode::Str))
    }
}
