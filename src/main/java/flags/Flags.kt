package flags

/** Process-wide switches read by the activity. */
object Flags {
    /** Set before leaving the app on purpose (an installer screen), so the next stop keeps the task. */
    @JvmField
    var keepTaskOnStop = false

    /** Set while an app update downloads. */
    @JvmField
    var downloading = false
}
