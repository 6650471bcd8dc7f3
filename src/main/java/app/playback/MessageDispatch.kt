package app.playback

/** Posted to the main thread: hands a message to a listener. */
class MessageDispatch(private val listener: (String) -> Unit, private val kind: Int, private val message: String) : Runnable {
    override fun run() = listener(message)
}
