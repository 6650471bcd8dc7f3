package io.github.solrivo.libmpvkt

/**
 * A typed mpv value. The nested types are data classes, except [Bytes], which has a custom
 * `equals`, because a `data class` would compare primitive arrays by reference.
 */
sealed interface MpvNode {
    data object None : MpvNode
    data class Flag(val value: Boolean) : MpvNode
    data class Int64(val value: Long) : MpvNode
    data class Dbl(val value: Double) : MpvNode
    data class Str(val value: String) : MpvNode
    data class Arr(val values: List<MpvNode>) : MpvNode
    data class Dict(val values: Map<String, MpvNode>) : MpvNode

    class Bytes(val value: ByteArray) : MpvNode {
        override fun equals(other: Any?): Boolean = other is Bytes && value.contentEquals(other.value)
        override fun hashCode(): Int = value.contentHashCode()
        override fun toString(): String = "Bytes(${value.size} bytes)"
    }

    companion object {
        /**
         * Converts a plain Kotlin value to a node (best-effort; numbers widen to double/long).
         * [Map] keys are stringified. Throws [IllegalArgumentException] on an unsupported type.
         */
        fun of(v: Any?): MpvNode = when (v) {
            null -> None
            is MpvNode -> v
            is String -> Str(v)
            is Boolean -> Flag(v)
            is Int -> Int64(v.toLong())
            is Long -> Int64(v)
            is Float -> Dbl(v.toDouble())
            is Double -> Dbl(v)
            is ByteArray -> Bytes(v)
            is List<*> -> Arr(v.map(::of))
            is Map<*, *> -> Dict(v.entries.associate { (key, value) -> "$key" to of(value) })
            else -> throw IllegalArgumentException("no mpv node for ${v::class.simpleName}")
        }
    }
}

/** The flag, or mpv's "yes"/"no" string, as a Boolean; null for any other node. */
fun MpvNode.asBoolean(): Boolean? = when (this) {
    is MpvNode.Flag -> value
    is MpvNode.Str -> when (value) { "yes" -> true; "no" -> false; else -> null }
    else -> null
}

fun MpvNode.asDouble(): Double? = when (this) {
    is MpvNode.Dbl -> value
    is MpvNode.Int64 -> value.toDouble()
    is MpvNode.Str -> value.toDoubleOrNull()
    else -> null
}

fun MpvNode.asLong(): Long? = when (this) {
    is MpvNode.Int64 -> value
    is MpvNode.Dbl -> value.toLong()
    is MpvNode.Str -> value.toLongOrNull()
    else -> null
}

fun MpvNode.asString(): String? = (this as? MpvNode.Str)?.value

fun MpvNode.asList(): List<MpvNode>? = (this as? MpvNode.Arr)?.values

fun MpvNode.asMap(): Map<String, MpvNode>? = (this as? MpvNode.Dict)?.values

/**
 * The names of an option that takes a list of settings (`vo`, `hwdec`): a comma-separated string,
 * or an array of names or of `{ "name": … }` maps.
 */
fun MpvNode.settingsNames(): List<String>? = when (this) {
    is MpvNode.Str -> value.split(',').filter { it.isNotEmpty() }
    is MpvNode.Arr -> values.map { it.asString() ?: it.asMap()?.get("name")?.asString() ?: return null }
    else -> null
}
