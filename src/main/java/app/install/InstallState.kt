package app.install

/** What the system installer has reported for the current update, shared with UpdateReceiver. */
object InstallState {
    /** Set once the installer has answered, so the classic installer is not opened as well. */
    @Volatile
    var handled = false

    /** Shows an installation message on screen. */
    @Volatile
    var listener: ((String) -> Unit)? = null

    /** Appended to messages that ask the user to confirm on screen. */
    var confirmHint = ""
}
