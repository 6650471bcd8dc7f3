package app.player

/**
 * The player's idle time and the holder of its current session: after five idle minutes
 * RunnableDispatcher 12 asks that session for a refresh and resets the idle time.
 */
class PlaybackDriver(var idleMillis: Long, val sessionHolder: SessionHolder) {
    /** The driver's current session. */
    class SessionHolder(var session: Any?)
}
