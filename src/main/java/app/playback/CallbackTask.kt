package app.playback

/** Posted to the main thread: hands a value computed on a worker thread to its callback. */
class CallbackTask<T>(private val callback: (T) -> Any?, private val kind: Int, private val value: T) : Runnable {
    override fun run() {
        callback(value)
    }
}
