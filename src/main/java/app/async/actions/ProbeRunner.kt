package app.async.actions

/**
 * Runs the target's suspending call once with a null argument.
 */
class ProbeRunner(
    private val probe: I.c_2,
) {
    suspend fun run() {
        // Exceptions from the call propagate to the caller.
        probe.a(null)
    }
}
