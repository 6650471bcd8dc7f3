package app.playback

/** Posted to the main thread: hands a value computed on a worker thread to its callback. */
class CallbackTask(private val callback: (Any?) -> Any?, private val kind: Int, private val value: Any?) : Runnable {
    override fun run() {
        callback(value)
    }
}
