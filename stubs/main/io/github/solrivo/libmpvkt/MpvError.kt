// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): libmpv's error codes.
package io.github.solrivo.libmpvkt

enum class MpvError(val code: Int) {
    Uninitialized(-3),
    InvalidParameter(-4),
    OptionNotFound(-5),
    PropertyNotFound(-8),
    PropertyFormat(-9),
    PropertyUnavailable(-10),
    Command(-12),
    LoadingFailed(-13),
    Unsupported(-18),
    Generic(-20);

    companion object {
        fun of(code: Int): MpvError = entries.firstOrNull { it.code == code } ?: Generic
    }
}
