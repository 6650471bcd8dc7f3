package app.playback3

/** Runs the action for the entry with index 0. */
internal class InitialSeek(
    private val action: suspend (ClipPlay, Int) -> Unit,
    private val entry: ClipPlay,
) {
    suspend fun run() {
        // The index is always 0 here, whatever the entry.
        action(entry, 0)
    }
}
