package app.playback

import android.os.Handler
import android.os.Looper

/** Entry points shared by the app's glue classes. */
object ExecutorHolder {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs [action] on the main thread, where Compose states are written. */
    @JvmStatic
    fun execute(action: () -> Any?) {
        mainHandler.post { action() }
    }
}
