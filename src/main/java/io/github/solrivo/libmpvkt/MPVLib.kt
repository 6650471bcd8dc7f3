/*
 * Keeps one Mpv core in a process-wide object and exposes it through flat calls that take and
 * return plain types and Int codes. The order is create, then init; after destroy, create may be
 * called again. Every forwarding method reaches the core through core, so calls made before create
 * or after destroy throw IllegalStateException. Events from the core enter through deliver and
 * split three ways: log messages go to the log observers, property changes are dispatched by value
 * type, and anything else becomes a numeric id for event. Each observer call is wrapped so that an
 * exception from one observer is logged and the rest still run.
 */
package io.github.solrivo.libmpvkt

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A static facade that owns a single [Mpv] instance created from the app
 * context and forwards events and logs to the registered observers.
 */
@Deprecated("Use Mpv directly")
object MPVLib {

    /**
     * Property changes arrive through the overload that matches the value's node type, and the
     * no-value overload is used when the value is None. Every other event except log messages
     * arrives through event as an Int from MpvEvent.
     */
    interface EventObserver {
        fun eventProperty(property: String)
        fun eventProperty(property: String, value: Long)
        fun eventProperty(property: String, value: Boolean)
        fun eventProperty(property: String, value: String)
        fun eventProperty(property: String, value: Double)
        fun event(eventId: Int)
    }

    interface LogObserver {
        fun logMessage(prefix: String, level: Int, text: String)
    }

    /**
     * These are the Int ids passed to EventObserver.event, produced by idOf; Unknown events may
     * carry ids not listed here.
     */
    object MpvEvent {
        const val MPV_EVENT_NONE = 0
        const val MPV_EVENT_SHUTDOWN = 1
        const val MPV_EVENT_LOG_MESSAGE = 2
        const val MPV_EVENT_GET_PROPERTY_REPLY = 3
        const val MPV_EVENT_SET_PROPERTY_REPLY = 4
        const val MPV_EVENT_COMMAND_REPLY = 5
        const val MPV_EVENT_START_FILE = 6
        const val MPV_EVENT_END_FILE = 7
        const val MPV_EVENT_FILE_LOADED = 8
        @Deprecated("Deprecated by mpv")
        const val MPV_EVENT_IDLE = 11
        @Deprecated("Deprecated by mpv")
        const val MPV_EVENT_TICK = 14
        const val MPV_EVENT_CLIENT_MESSAGE = 16
        const val MPV_EVENT_VIDEO_RECONFIG = 17
        const val MPV_EVENT_AUDIO_RECONFIG = 18
        const val MPV_EVENT_SEEK = 20
        const val MPV_EVENT_PLAYBACK_RESTART = 21
        const val MPV_EVENT_PROPERTY_CHANGE = 22
        const val MPV_EVENT_QUEUE_OVERFLOW = 24
        const val MPV_EVENT_HOOK = 25
    }

    /**
     * These are the format codes that observeProperty accepts; they are passed unchanged to
     * observeForListeners.
     */
    object MpvFormat {
        const val MPV_FORMAT_NONE = 0
        const val MPV_FORMAT_STRING = 1
        const val MPV_FORMAT_OSD_STRING = 2
        const val MPV_FORMAT_FLAG = 3
        const val MPV_FORMAT_INT64 = 4
        const val MPV_FORMAT_DOUBLE = 5
        const val MPV_FORMAT_NODE = 6
        const val MPV_FORMAT_NODE_ARRAY = 7
        const val MPV_FORMAT_NODE_MAP = 8
        const val MPV_FORMAT_BYTE_ARRAY = 9
    }

    object MpvLogLevel {
        const val MPV_LOG_LEVEL_NONE = 0
        const val MPV_LOG_LEVEL_FATAL = 10
        const val MPV_LOG_LEVEL_ERROR = 20
        const val MPV_LOG_LEVEL_WARN = 30
        const val MPV_LOG_LEVEL_INFO = 40
        const val MPV_LOG_LEVEL_V = 50
        const val MPV_LOG_LEVEL_DEBUG = 60
        const val MPV_LOG_LEVEL_TRACE = 70
    }

    private const val TAG = "libmpvKt"

    /**
     * Iteration works on a snapshot, so an observer may add or remove observers, itself included,
     * during a callback. The list does not reject duplicates, so an observer added twice is called
     * twice per event.
     */
    private val observers = CopyOnWriteArrayList<EventObserver>()
    private val logObservers = CopyOnWriteArrayList<LogObserver>()

    /**
     * This is null before create and after destroy; core and destroy test it to decide whether a
     * core exists.
     */
    private var mpv: Mpv? = null

    private val core: Mpv
        get() = mpv ?: throw IllegalStateException("MPVLib.create() first")

    /** Creates the single [Mpv] from the app context. */
    fun create(appctx: Context) {
        // A second create without destroy in between fails here, before a new core is built.
        check(mpv == null) { "mpv is already initialized" }
        val created = Mpv.create(appctx)
        mpv = created
        // The listener is attached before the log request and option below, so log messages those
        // settings produce can reach deliver.
        created.addEventListener { deliver(it) }
        created.requestTerminalDefaultLogs()
        // This sets every module to verbose, so the log observers receive a heavy stream unless an
        // option overrides it later.
        created.setOption("msg-level", "all=v")
    }

    /**
     * Closes the core, if any. Re-create with [create] afterwards.
     */
    @Throws(InterruptedException::class)
    fun destroy() {
        // This does nothing when there is no core. mpv is cleared only after close returns, so if
        // close throws InterruptedException the old core stays in place.
        val m = mpv ?: return
        m.close()
        mpv = null
    }

    fun init() {
        // Any failure is rethrown by getOrThrow. Options set in create and through setOptionString
        // before this call are applied at initialization.
        core.initialize().getOrThrow()
    }

    /** Adds a log observer. */
    @JvmStatic
    fun addLogObserver(o: LogObserver) { logObservers.add(o) }

    /** Adds an event observer. */
    @JvmStatic
    fun addObserver(o: EventObserver) {
        observers.add(o)
    }

    /** Attaches the output surface, using the configured `vo` or `gpu`. */
    fun attachSurface(surface: Surface) {
        // The current vo value picks the output, and "gpu" is used when getString returns null.
        core.attachSurface(surface, core.getString("vo") ?: "gpu")
    }

    /** Detaches the output surface. */
    fun detachSurface() {
        core.detachSurface()
    }

    fun command(cmd: Array<String>) {
        // The array is spread into the vararg; the command's result is discarded.
        core.command(*cmd)
    }

    fun getPropertyBoolean(property: String): Boolean? = core.getNode(property).getOrNull()?.asBoolean()

    fun getPropertyDouble(property: String): Double? = core.getNode(property).getOrNull()?.asDouble()

    /**
     * Both numeric kinds narrow to Int. Int64 keeps the low 32 bits, so 4294967297 becomes 1. Dbl
     * is truncated toward zero first, so 2.9 becomes 2 and -2.9 becomes -2. Other node kinds, or a
     * failed read, give null.
     */
    fun getPropertyInt(property: String): Int? {
        val value = core.getNode(property).getOrNull()
        return when (value) {
            is MpvNode.Int64 -> value.value.toInt()
            is MpvNode.Dbl -> value.value.toLong().toInt()
            else -> null
        }
    }

    fun getPropertyString(property: String): String? = core.getString(property)

    /**
     * Grabs a thumbnail of the current video frame, or null if that fails.
     */
    fun grabThumbnail(size: Int): Bitmap? = core.thumbnail(size).getOrNull()

    /**
     * Observe a property on the frontend-wide [Mpv]. [format] is one of the
     * [MpvFormat] constants; changes arrive through the [EventObserver]s.
     */
    fun observeProperty(property: String, format: Int) {
        // A negative result is only logged; callers get no failure signal.
        val result = core.observeForListeners(property, format)
        if (result < 0) {
            Log.e(TAG, "mpv_observe_property($property) format $format returned error ${MpvError.of(result)}")
        }
    }

    @JvmStatic
    fun removeLogObserver(o: LogObserver) { logObservers.remove(o) }

    @JvmStatic
    fun removeObserver(o: EventObserver) {
        observers.remove(o)
    }

    /**
     * This follows the C convention: it returns 0 on success and the error's code when setOption
     * yields MpvResult.Fail.
     */
    fun setOptionString(name: String, value: String): Int =
        (core.setOption(name, value) as? MpvResult.Fail)?.error?.code ?: 0

    fun setPropertyBoolean(property: String, value: Boolean) {
        // None of the setters report failure, because the setNode and setString results are
        // ignored.
        core.setNode(property, MpvNode.Flag(value))
    }

    fun setPropertyDouble(property: String, value: Double) {
        core.setNode(property, MpvNode.Dbl(value))
    }

    fun setPropertyInt(property: String, value: Int) {
        // The Int is widened to Long because properties are set as 64-bit integer nodes.
        core.setNode(property, MpvNode.Int64(value.toLong()))
    }

    fun setPropertyString(property: String, value: String) {
        core.setString(property, value)
    }

    private fun deliver(event: io.github.solrivo.libmpvkt.MpvEvent) {
        when (event) {
            is io.github.solrivo.libmpvkt.MpvEvent.LogMessage -> logMessage(event.prefix, event.level.numeric, event.text)
            is io.github.solrivo.libmpvkt.MpvEvent.PropertyChange -> if (event.replyId == 0L) {
                when (val v = event.value) {
                    MpvNode.None -> eventProperty(event.name)
                    is MpvNode.Flag -> eventProperty(event.name, v.value)
                    is MpvNode.Int64 -> eventProperty(event.name, v.value)
                    is MpvNode.Dbl -> eventProperty(event.name, v.value)
                    is MpvNode.Str -> eventProperty(event.name, v.value)
                    else -> Unit
                }
            }
            else -> event(event.idOf())
        }
    }

    // Observers only receive property-change reply 0 and the log stream; every
    // other event surfaces as its legacy mpv_event id. Exhaustive `when` keeps
    // this compile-checked.
    private fun io.github.solrivo.libmpvkt.MpvEvent.idOf(): Int = when (this) {
        // Unknown events pass through with their raw id, so observers can still see event types
        // that this table does not map.
        io.github.solrivo.libmpvkt.MpvEvent.Shutdown -> MpvEvent.MPV_EVENT_SHUTDOWN
        is io.github.solrivo.libmpvkt.MpvEvent.LogMessage -> MpvEvent.MPV_EVENT_LOG_MESSAGE
        is io.github.solrivo.libmpvkt.MpvEvent.GetPropertyReply -> MpvEvent.MPV_EVENT_GET_PROPERTY_REPLY
        is io.github.solrivo.libmpvkt.MpvEvent.SetPropertyReply -> MpvEvent.MPV_EVENT_SET_PROPERTY_REPLY
        is io.github.solrivo.libmpvkt.MpvEvent.CommandReply -> MpvEvent.MPV_EVENT_COMMAND_REPLY
        is io.github.solrivo.libmpvkt.MpvEvent.StartFile -> MpvEvent.MPV_EVENT_START_FILE
        is io.github.solrivo.libmpvkt.MpvEvent.EndFile -> MpvEvent.MPV_EVENT_END_FILE
        io.github.solrivo.libmpvkt.MpvEvent.FileLoaded -> MpvEvent.MPV_EVENT_FILE_LOADED
        is io.github.solrivo.libmpvkt.MpvEvent.ClientMessage -> MpvEvent.MPV_EVENT_CLIENT_MESSAGE
        io.github.solrivo.libmpvkt.MpvEvent.VideoReconfig -> MpvEvent.MPV_EVENT_VIDEO_RECONFIG
        io.github.solrivo.libmpvkt.MpvEvent.AudioReconfig -> MpvEvent.MPV_EVENT_AUDIO_RECONFIG
        io.github.solrivo.libmpvkt.MpvEvent.Seek -> MpvEvent.MPV_EVENT_SEEK
        io.github.solrivo.libmpvkt.MpvEvent.PlaybackRestart -> MpvEvent.MPV_EVENT_PLAYBACK_RESTART
        is io.github.solrivo.libmpvkt.MpvEvent.PropertyChange -> MpvEvent.MPV_EVENT_PROPERTY_CHANGE
        io.github.solrivo.libmpvkt.MpvEvent.QueueOverflow -> MpvEvent.MPV_EVENT_QUEUE_OVERFLOW
        is io.github.solrivo.libmpvkt.MpvEvent.Hook -> MpvEvent.MPV_EVENT_HOOK
        is io.github.solrivo.libmpvkt.MpvEvent.Unknown -> id
    }

    /** Logs generated by mpv's internals are passed to the log observers through this function */
    @JvmStatic
    fun logMessage(prefix: String, level: Int, text: String) {
        // Observers run in registration order on the thread that delivers the event. An exception
        // is logged and the loop moves on to the next observer.
        for (obs in logObservers) {
            try {
                obs.logMessage(prefix, level, text)
            } catch (e: Exception) {
                Log.e(TAG, "a LogObserver threw", e)
            }
        }
    }

    /** Event property without value */
    @JvmStatic
    fun eventProperty(property: String) {
        eachObserver { it.eventProperty(property) }
    }

    /** Event property where value is a Long */
    @JvmStatic
    fun eventProperty(property: String, value: Long) {
        eachObserver { it.eventProperty(property, value) }
    }

    /** Event property where value is a Boolean */
    @JvmStatic
    fun eventProperty(property: String, value: Boolean) {
        eachObserver { it.eventProperty(property, value) }
    }

    /** Event property where value is a String */
    @JvmStatic
    fun eventProperty(property: String, value: String) {
        eachObserver { it.eventProperty(property, value) }
    }

    /** Event property where value is a Double */
    @JvmStatic
    fun eventProperty(property: String, value: Double) {
        eachObserver { it.eventProperty(property, value) }
    }

    @JvmStatic
    fun event(eventId: Int) {
        // This isolates observers the same way eachObserver does, but it is kept separate because
        // it is public and called from deliver.
        for (o in observers) try {
            o.event(eventId)
        } catch (e: Exception) {
            Log.e(TAG, "an EventObserver threw", e)
        }
    }

    /**
     * Because the function is inline, the lambda is not allocated for each call. Only Exception is
     * caught, so an Error thrown by an observer still propagates and skips the remaining
     * observers.
     */
    private inline fun eachObserver(block: (EventObserver) -> Unit) {
        for (o in observers) try {
            block(o)
        } catch (e: Exception) {
            Log.e(TAG, "an EventObserver threw", e)
        }
    }
}
