package app.async.actions

/**
 * Kind 0 maps a theme label to its key, any other kind passes a [Long] straight on.
 */
class ValueMapper(
    private val kind: Int,
    /** Callback the value is passed on to. */
    private val delegate: ((Any?) -> Any?),
) : ((Any?) -> Any?) {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // Any label other than "Néon" maps to "classic". A non-String value throws
            // ClassCastException.
            delegate(
                if (value as String == "Néon") {
                    "neon"
                } else {
                    "classic"
                }
            )
            // The delegate's result is discarded, so kind 0 always returns Unit.
            Unit
        }

        else -> delegate(value as Long)
    }
}
