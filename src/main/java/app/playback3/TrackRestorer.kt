package app.playback3

/** Runs the action for the entry with the id of the chosen pick. */
internal class TrackRestorer(
    private val action: suspend (ClipPlay, Int) -> Unit,
    private val entry: ClipPlay,
    private val pick: SubChoice,
) {
    suspend fun run() {
        // pick.id is passed unchanged, with no range check.
        action(entry, pick.id)
    }
}
