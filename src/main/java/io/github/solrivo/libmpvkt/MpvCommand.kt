package io.github.solrivo.libmpvkt

/**
 * An mpv command, held as the node handed to mpv: an array of the command name followed by
 * its arguments, or a map for the named form built by [named].
 *
 * Arguments are converted to nodes with [MpvNode.of].
 */
class MpvCommand internal constructor(private val node: MpvNode) {
    internal constructor(args: List<MpvNode>) : this(MpvNode.Arr(args))

    /** The command name followed by its arguments; empty for the named form. */
    val args: List<MpvNode> get() = (node as? MpvNode.Arr)?.values.orEmpty()

    fun toNode(): MpvNode = node

    companion object {
        /**
         * Builds a command from everything up to the last non-null argument. Trailing null
         * arguments are left out; a null before a non-null argument is rejected, see [buildNamed].
         */
        internal fun build(vararg parts: Any?): MpvCommand {
            // indexOfLast yields -1 when every part is null, so end is 0 and the command is empty;
            // for ("seek", 5, null, null) end is 2.
            val end = parts.indexOfLast { it != null } + 1
            val upto = parts.toList().slice(0..<end)
            // A null between arguments can't be dropped without shifting later arguments into the
            // wrong positions.
            require(upto.none { it == null }) {
                "null in the middle of ${parts.contentToString()}; use buildNamed"
            }
            return MpvCommand(upto.map(MpvNode.Companion::of))
        }

        /**
         * Builds the positional form of a command from everything up to the last non-null
         * argument. When a null value comes before a non-null one, falls back to [named].
         */
        internal fun buildNamed(
            name: String,
            vararg args: Pair<String, Any?>,
        ): MpvCommand {
            // Same trimming as build: ("a" to 1, "b" to null) keeps only "a", giving [name, 1].
            val upto = args.toList().slice(0..<(args.indexOfLast { it.second != null } + 1))
            // A gap can't be expressed positionally, so the map form keys each value by its
            // argument name and drops the null.
            if (upto.any { it.second == null }) return named(name, *args)
            return MpvCommand(listOf(MpvNode.Str(name)) + upto.map { MpvNode.of(it.second) })
        }

        /** The node-map form of a command. Null values are dropped. */
        fun named(
            name: String,
            vararg args: Pair<String, Any?>,
        ): MpvCommand =
            MpvCommand(
                MpvNode.Dict(
                    buildMap {
                        put("name", MpvNode.Str(name))
                        args.forEach { (key, value) -> if (value != null) put(key, MpvNode.of(value)) }
                    },
                ),
            )

        /** Builds a command from plain strings. */
        fun of(vararg args: String): MpvCommand = MpvCommand(args.map(MpvNode::Str))
    }

    /**
     * The named form has no argument array, so the whole node is printed instead.
     */
    override fun toString(): String = "MpvCommand(${(node as? MpvNode.Arr)?.values?.joinToString(" ") ?: node})"
}
