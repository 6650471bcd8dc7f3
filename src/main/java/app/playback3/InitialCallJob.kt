package app.playback3

/** Appelle [bufferSize] avec [curTrack] et l'index 0. */
class InitialCallJob(
    private val bufferSize: suspend (ClipPlay, Int) -> Unit,
    private val curTrack: ClipPlay,
) {
    /** Appelle [bufferSize] une fois. */
    suspend fun run() {
        // The index is always 0 here, unlike the indexed jobs.
        bufferSize(curTrack, 0)
    }
}
