package app.playback3

/** Appelle [bufferSize] avec [curTrack] et l'index 0. */
class InitialCallJob(
    private val bufferSize: suspend (Track, Int) -> Unit,
    private val curTrack: Track,
) {
    /** Appelle [bufferSize] une fois. */
    suspend fun run() {
        // The index is always 0 here, unlike the indexed jobs.
        bufferSize(curTrack, 0)
    }
}
