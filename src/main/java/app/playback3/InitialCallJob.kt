package app.playback3

/** Appelle [action] avec [entry] et l'index 0. */
class InitialCallJob(
    private val action: suspend (ClipPlay, Int) -> Unit,
    private val entry: ClipPlay,
) {
    /** Appelle [action] une fois. */
    suspend fun run() {
        // The index is always 0 here, unlike the indexed jobs.
        action(entry, 0)
    }
}
