package app.playback3

/** Appelle [action] avec [entry] et l'index [index]. */
class IndexedCallAltJob(
    private val action: suspend (ClipPlay, Int) -> Unit,
    private val entry: ClipPlay,
    private val index: Int,
) {
    /** Appelle [action] une fois. */
    suspend fun run() {
        // Passes the index fixed at construction, not one read at run time.
        action(entry, index)
    }
}
