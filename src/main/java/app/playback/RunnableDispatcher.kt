package app.playback

import app.player.PlaybackDriver
import app.player.PlaybackSession

/**
 * Runs one of several unrelated actions chosen by kind. The target must have the type that branch
 * casts it to, or run throws ClassCastException.
 */
class RunnableDispatcher(
    val kind: Int,
    val target: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            12 -> {
                val driver = target as PlaybackDriver
                // 300000 ms is five minutes. The idle counter resets only after a refresh has been
                // requested.
                if (driver.idleMillis >= 300000L) {
                    (driver.sessionHolder.session as PlaybackSession).refreshRequested = true
                    driver.idleMillis = 0L
                }
            }
        }
    }
}
