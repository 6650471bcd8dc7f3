package app.async.actions

/**
 * Kind 0 maps a theme label to its key, kind 1 registers the created snapshot as open,
 * any other kind passes a [Long] straight on.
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

        1 -> (delegate(value as k0.j_2) as k0.f_2).also { snapshot ->
            synchronized(k0.l_2.c) {
                k0.l_2.d = k0.l_2.d.h(snapshot.g())
            }
        }

        else -> delegate(value as Long)
    }
}
