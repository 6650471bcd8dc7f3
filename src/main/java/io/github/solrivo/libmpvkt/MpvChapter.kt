/*
 * Converts chapter entries to and from mpv nodes: Codec maps one chapter to a dictionary keyed
 * title and time, and ListCodec maps an array by running Codec over each element.
 */
package io.github.solrivo.libmpvkt

import errors.typeMismatch

/** An entry of the `chapter-list` property. */
data class MpvChapter(
    /** Absent when the chapter has no title. */
    val title: String?,
    /** In seconds. */
    val timeSeconds: Double,
) {
    /** A single [MpvChapter]. */
    internal object Codec : MpvCodec<MpvChapter> {
        override fun encode(value: MpvChapter): MpvNode =
            MpvNode.Dict(
                buildMap {
                    // The title is put only when present, so decoding it gives null again.
                    value.title?.let { put("title", MpvNode.Str(it)) }
                    put("time", MpvNode.Dbl(value.timeSeconds))
                },
            )

        override fun decode(node: MpvNode): MpvChapter {
            // Non-map nodes fail the decode; a missing time decodes as 0.0.
            val map = node.asMap() ?: throw typeMismatch("a chapter", node)
            return MpvChapter(
                title = map["title"]?.asString(),
                timeSeconds = map["time"]?.asDouble() ?: 0.0,
            )
        }
    }

    internal object ListCodec : MpvCodec<List<MpvChapter>> {
        override fun encode(value: List<MpvChapter>): MpvNode = MpvNode.Arr(value.map { Codec.encode(it) })

        override fun decode(node: MpvNode): List<MpvChapter> =
            node.asList()?.map { Codec.decode(it) } ?: throw typeMismatch("a chapter list", node)
    }
}
