/*
 * Decodes entries of mpv's command list into MpvCommandInfo values, while encoding in both codecs
 * always throws UnsupportedOperationException. ListCodec runs Codec over every array element, so
 * one bad entry fails the whole list.
 */
package io.github.solrivo.libmpvkt

import errors.typeMismatch

/** An entry of the `command-list` property. */
data class MpvCommandInfo(
    val name: String,
    val args: List<MpvCommandArg>,
    val varargs: Boolean,
) {
    internal object Codec : MpvCodec<MpvCommandInfo> {
        override fun decode(node: MpvNode): MpvCommandInfo {
            val map = node.asMap() ?: throw typeMismatch("a command description", node)
            // Argument entries that are not maps are skipped rather than failing; a missing name
            // or type becomes an empty string and a missing optional flag becomes false.
            val args =
                map["args"]?.asList().orEmpty().mapNotNull { arg ->
                    val arg = arg.asMap() ?: return@mapNotNull null
                    MpvCommandArg(
                        name = arg["name"]?.asString().orEmpty(),
                        type = arg["type"]?.asString().orEmpty(),
                        optional = arg["optional"]?.asBoolean() ?: false,
                    )
                }
            // Unlike the arguments, a missing command name throws; the varargs flag is read from
            // the key vararg and defaults to false.
            return MpvCommandInfo(
                name = map["name"]?.asString() ?: throw typeMismatch("a command with a name", node),
                args = args,
                varargs = map["vararg"]?.asBoolean() ?: false,
            )
        }

        override fun encode(value: MpvCommandInfo): MpvNode {
            // command-list is read-only.
            throw UnsupportedOperationException("command-list is read-only")
        }
    }

    internal object ListCodec : MpvCodec<List<MpvCommandInfo>> {
        override fun encode(value: List<MpvCommandInfo>): MpvNode {
            throw UnsupportedOperationException("command-list is read-only")
        }

        override fun decode(node: MpvNode): List<MpvCommandInfo> =
            node.asList()?.map { Codec.decode(it) } ?: throw typeMismatch("a command list", node)
    }
}
