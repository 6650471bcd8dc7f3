package app.async.handlers

/** A click wrapper: kind 2 runs the action it wraps. */
class ClickAction(private val action: () -> Unit, private val kind: Int) : () -> Unit {
    override fun invoke() = action()
}
