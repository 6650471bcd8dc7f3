package app.playback3

/** Appelle [bufferSize] avec [curPos] et l'index [lastBufferSize]. */
class IndexedCallJob(
    private val bufferSize: suspend (ClipPlay, Int) -> Unit,
    private val curPos: ClipPlay,
    private val lastBufferSize: Int,
) {
    /** Appelle [bufferSize] une fois. */
    suspend fun run() {
        // Passes the index fixed at construction, not one read at run time.
        bufferSize(curPos, lastBufferSize)
    }
}
