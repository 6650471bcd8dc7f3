// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): the result of a call to the player, a value or mpv's error.
package io.github.solrivo.libmpvkt

sealed interface MpvResult<out T> {
    data class Ok<out T>(val value: T) : MpvResult<T>
    data class Fail(val error: MpvError) : MpvResult<Nothing>
}

fun <T> MpvResult<T>.getOrNull(): T? = (this as? MpvResult.Ok)?.value

fun <T> MpvResult<T>.getOrThrow(): T = when (this) {
    is MpvResult.Ok -> value
    is MpvResult.Fail -> throw IllegalStateException("mpv: $error")
}
