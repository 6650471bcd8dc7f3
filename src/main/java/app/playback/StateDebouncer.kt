package app.playback

import app.plex.PlexClient
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Sends a timeline update unless the same key and state were sent less than 10 seconds ago;
 * a "stopped" state is always sent.
 */
class StateDebouncer(
    val endpoint: ServerEndpoint?,
    val lastReport: PlaybackState,
    val clientId: String,
    val api: PlexClient,
) : (String, String, Long, Long) -> Unit {
    override fun invoke(key: String, state: String, timeMs: Long, durationMs: Long) {
        val ep = endpoint ?: return
        val now = android.os.SystemClock.elapsedRealtime()
        val concat = key + ":" + state
        // The check and the update share one lock, so two threads cannot both send the same key
        // and state.
        val shouldSend = synchronized(lastReport) {
            // Measured on elapsedRealtime. For example, the same "key:playing" 4 s after the last
            // send is dropped, and 10 s after it is sent again.
            if (concat == lastReport.lastSent && state != "stopped" && now - lastReport.sentAt < 10_000) false
            else {
                lastReport.lastSent = concat
                lastReport.sentAt = now
                true
            }
        }
        // The request runs on the executor, outside the lock.
        if (shouldSend) ExecutorHolder.executor.execute(TimelineReporter(api, ep, key, state, timeMs, durationMs, clientId))
    }
}
