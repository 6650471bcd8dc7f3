// Stand-in for the libmpv wrapper's native core (its JNI binding of libmpv is not part of the
// project): the events the player reports to its listeners.
package io.github.solrivo.libmpvkt

sealed interface MpvEvent {
    data object Shutdown : MpvEvent
    data object FileLoaded : MpvEvent
    data object VideoReconfig : MpvEvent
    data object AudioReconfig : MpvEvent
    data object Seek : MpvEvent
    data object PlaybackRestart : MpvEvent
    data object QueueOverflow : MpvEvent
    data class LogMessage(val prefix: String, val level: LogLevel, val text: String) : MpvEvent
    /** [replyId] 0 for properties observed with [Mpv.observeForListeners]. */
    data class PropertyChange(val replyId: Long, val name: String, val value: MpvNode) : MpvEvent
    data class GetPropertyReply(val replyId: Long, val name: String, val value: MpvNode) : MpvEvent
    data class SetPropertyReply(val replyId: Long, val error: MpvError?) : MpvEvent
    data class CommandReply(val replyId: Long, val result: MpvNode) : MpvEvent
    data class StartFile(val playlistEntryId: Long) : MpvEvent
    data class EndFile(val playlistEntryId: Long, val reason: EndFileReason) : MpvEvent
    data class ClientMessage(val args: List<String>) : MpvEvent
    data class Hook(val name: String, val id: Long) : MpvEvent
    data class Unknown(val id: Int) : MpvEvent

    enum class LogLevel(val numeric: Int) { Fatal(10), Error(20), Warn(30), Info(40), V(50), Debug(60), Trace(70) }
}
