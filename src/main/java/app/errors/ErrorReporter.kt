package app.errors

/** The global error hook: the handler that shows a reported error message, while one is installed. */
object ErrorReporter {
    @JvmField
    var onError: ((Any?) -> Any?)? = null
}
