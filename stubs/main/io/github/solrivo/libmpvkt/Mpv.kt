// Stand-in for the libmpv wrapper's native core: its JNI binding of libmpv is not part of the project
// (a player, renderer and device are not rebuilt). A plain player with the calls the app makes: it
// fetches the URL it is given (a media document of the stand-in media server: JSON of the streams
// and duration, or an HLS master playlist -> media playlist -> first segment, which is such a
// document), numbers the tracks as mpv does (per type, from 1), moves the position with the clock
// (SystemClock.uptimeMillis), honours pause, seek, playlist and track choices, and reports through
// events and properties on the main looper as libmpv's client API does.
package io.github.solrivo.libmpvkt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import android.view.WindowManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class Mpv private constructor(private val context: Context) {
    /** [external] is the URL of a subtitle file added with sub-add. */
    private class Track(
        val type: TrackType, val id: Long, val lang: String?, val title: String?, val codec: String,
        val default: Boolean, val forced: Boolean, val external: String?,
        val width: Long?, val height: Long?, val fps: Double?,
    )

    private class Media(val duration: Double, val tracks: MutableList<Track>, val bytesPerSecond: Long)

    private class Entry(val url: String, val id: Long)

    private val lock = Any()
    private val main = Handler(Looper.getMainLooper())
    private val loader = Executors.newSingleThreadExecutor { Thread(it, "mpv-loader").apply { isDaemon = true } }
    private val listeners = CopyOnWriteArrayList<(MpvEvent) -> Unit>()
    private val options = hashMapOf("vo" to "gpu", "hwdec" to "no", "keep-open" to "no", "volume-max" to "130")
    private val observed = LinkedHashMap<String, Int>()
    private val lastObserved = HashMap<String, MpvNode>()
    private var headers = emptyList<String>()
    private var surface: Surface? = null
    private var initialized = false
    private var closed = false
    private var logThreshold = 0

    private val playlist = ArrayList<Entry>()
    private var nextEntryId = 1L
    /** The entry being loaded or played; null when idle. */
    private var playing: Entry? = null
    private var generation = 0
    private var media: Media? = null
    private val selected = HashMap<TrackType, Long>()
    private var paused = false
    private var eofReached = false
    private var volume = 100.0
    /** The position at [anchorMs]; while playing it moves on with the clock. */
    private var position = 0.0
    private var anchorMs = 0L

    private val endCheck = Runnable {
        synchronized(lock) {
            val m = media
            if (m != null && !eofReached && timePos() >= m.duration) endOfFile() else scheduleEnd()
        }
    }
    private val tick = Runnable { synchronized(lock) { changed() } }

    fun addEventListener(listener: (MpvEvent) -> Unit) {
        listeners.add(listener)
    }

    /** Log messages at the level a terminal shows (info and above) come as [MpvEvent.LogMessage]. */
    fun requestTerminalDefaultLogs() {
        logThreshold = MpvEvent.LogLevel.Info.numeric
    }

    fun setOption(name: String, value: String): MpvResult<Unit> = setNode(name, MpvNode.Str(value))

    fun initialize(): MpvResult<Unit> {
        synchronized(lock) {
            if (initialized) return MpvResult.Fail(MpvError.InvalidParameter)
            initialized = true
            return MpvResult.Ok(Unit)
        }
    }

    /** Stops playback, reports [MpvEvent.Shutdown] and waits for a load in flight to end. */
    @Throws(InterruptedException::class)
    fun close() {
        synchronized(lock) {
            if (closed) return
            finish(EndFileReason.Quit)
            closed = true
            generation++
            main.removeCallbacks(endCheck)
            main.removeCallbacks(tick)
            emit(MpvEvent.Shutdown)
        }
        loader.shutdownNow()
        loader.awaitTermination(10, TimeUnit.SECONDS)
    }

    fun attachSurface(surface: Surface, vo: String) {
        synchronized(lock) {
            // The surface is only kept and vo is only recorded, so nothing is ever drawn on it,
            // whereas libmpv renders the video into the surface it is given.
            this.surface = surface
            options["vo"] = vo
        }
    }

    fun detachSurface() {
        synchronized(lock) { surface = null }
    }

    /** The property as mpv formats it as a string ("yes"/"no", "%f" for numbers), or null. */
    fun getString(name: String): String? = getNode(name).getOrNull()?.let(::format)

    fun setString(name: String, value: String): MpvResult<Unit> = setNode(name, MpvNode.Str(value))

    fun getNode(name: String): MpvResult<MpvNode> = synchronized(lock) { property(name) }

    fun setNode(name: String, value: MpvNode): MpvResult<Unit> = synchronized(lock) {
        val result = write(name, value)
        changed()
        result
    }

    fun <T> get(property: MpvProperty<T>): MpvResult<T> = when (val node = getNode(property.name)) {
        is MpvResult.Fail -> node
        is MpvResult.Ok -> try {
            MpvResult.Ok(property.codec.decode(node.value))
        } catch (e: IllegalArgumentException) {
            MpvResult.Fail(MpvError.PropertyFormat)
        }
    }

    fun <T> set(property: MpvProperty<T>, value: T): MpvResult<Unit> = setNode(property.name, property.codec.encode(value))

    /** A black frame of the video's shape, [size] pixels wide (the stand-in decodes no picture). */
    fun thumbnail(size: Int): MpvResult<Bitmap> {
        val video = synchronized(lock) { track(TrackType.Video) } ?: return MpvResult.Fail(MpvError.PropertyUnavailable)
        val height = if (video.width != null && video.height != null && video.width > 0) size * video.height / video.width else size * 9L / 16
        return MpvResult.Ok(Bitmap.createBitmap(size, height.toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) })
    }

    /**
     * Reports the property as [MpvEvent.PropertyChange] with reply id 0, now and at each change,
     * in [format] (an MPVLib.MpvFormat value; None while unavailable). Returns 0.
     */
    fun observeForListeners(name: String, format: Int): Int = synchronized(lock) {
        observed[name] = format
        lastObserved.remove(name)
        changed()
        0
    }

    fun command(vararg args: String): MpvResult<Unit> = run(args.map(MpvNode::Str))

    fun command(command: MpvCommand): MpvResult<Unit> {
        val node = command.toNode()
        val map = node.asMap() ?: return run(command.args)
        val name = map["name"]?.asString() ?: return MpvResult.Fail(MpvError.InvalidParameter)
        // The named form: its arguments in the order of the positional form.
        val names = ARGUMENTS[name].orEmpty()
        return run(listOf(MpvNode.Str(name)) + names.map { map[it] ?: MpvNode.Str("") }.dropLastWhile { it == MpvNode.Str("") })
    }

    private fun run(args: List<MpvNode>): MpvResult<Unit> = synchronized(lock) {
        if (!initialized || closed) return@synchronized MpvResult.Fail(MpvError.Uninitialized)
        val text = args.map(::format)
        // Only the commands below run here; any other, including mpv commands such as cycle, add
        // or screenshot, fails with MpvError.Command, while mpv would carry them out.
        val result = when (text.firstOrNull()) {
            "loadfile" -> if (text.size < 2) MpvResult.Fail(MpvError.InvalidParameter)
                else loadFile(text[1], text.getOrNull(2)?.ifEmpty { null } ?: "replace", text.getOrNull(3)?.toIntOrNull())
            "playlist-next" -> playlistMove(playlist.indexOf(playing) + 1, text.getOrNull(1) == "force")
            "playlist-prev" -> playlistMove(playlist.indexOf(playing) - 1, text.getOrNull(1) == "force")
            "seek" -> text.getOrNull(1)?.toDoubleOrNull()?.let { seek(it, text.getOrNull(2).orEmpty()) }
                ?: MpvResult.Fail(MpvError.InvalidParameter)
            "set" -> if (args.size < 3) MpvResult.Fail(MpvError.InvalidParameter) else write(text[1], args[2])
            "sub-add" -> if (text.size < 2) MpvResult.Fail(MpvError.InvalidParameter)
                else subAdd(text[1], text.getOrNull(2)?.ifEmpty { null } ?: "select", text.getOrNull(3)?.ifEmpty { null }, text.getOrNull(4)?.ifEmpty { null })
            "stop" -> {
                stop()
                MpvResult.Ok(Unit)
            }
            else -> MpvResult.Fail(MpvError.Command)
        }
        changed()
        result
    }

    private fun loadFile(url: String, mode: String, index: Int?): MpvResult<Unit> {
        val entry = Entry(url, nextEntryId++)
        val current = playlist.indexOf(playing)
        when (mode) {
            "replace" -> {
                stop()
                playlist.add(entry)
                start(entry)
                return MpvResult.Ok(Unit)
            }
            "append", "append-play" -> playlist.add(entry)
            "insert-next", "insert-next-play" -> playlist.add(current + 1, entry)
            "insert-at", "insert-at-play" -> playlist.add((index ?: playlist.size).coerceIn(0, playlist.size), entry)
            else -> return MpvResult.Fail(MpvError.InvalidParameter)
        }
        if (mode.endsWith("-play") && playing == null) start(entry)
        return MpvResult.Ok(Unit)
    }

    private fun playlistMove(index: Int, force: Boolean): MpvResult<Unit> {
        val entry = playlist.getOrNull(index)
        when {
            entry != null -> start(entry)
            force -> finish(EndFileReason.Stop)
            else -> return MpvResult.Fail(MpvError.Command)
        }
        return MpvResult.Ok(Unit)
    }

    private fun stop() {
        finish(EndFileReason.Stop)
        generation++
        playlist.clear()
    }

    /** Ends the current file (reported as [MpvEvent.EndFile]); returns its playlist index. */
    private fun finish(reason: EndFileReason): Int {
        val entry = playing ?: return -1
        val index = playlist.indexOf(entry)
        playing = null
        generation++
        media = null
        eofReached = false
        selected.clear()
        main.removeCallbacks(endCheck)
        emit(MpvEvent.EndFile(entry.id, reason))
        return index
    }

    private fun start(entry: Entry) {
        finish(EndFileReason.Stop)
        playing = entry
        val gen = ++generation
        emit(MpvEvent.StartFile(entry.id))
        val sent = headers
        loader.execute {
            val loaded = runCatching { load(entry.url, sent) }
            main.post {
                synchronized(lock) {
                    if (gen == generation && !closed) {
                        loaded.onSuccess { opened(it) }.onFailure { failed(entry, it) }
                        changed()
                    }
                }
            }
        }
    }

    private fun opened(loaded: Media) {
        media = loaded
        eofReached = false
        choose(TrackType.Video, options["vid"], null)
        choose(TrackType.Audio, options["aid"], options["alang"])
        choose(TrackType.Sub, options["sid"], options["slang"])
        log(MpvEvent.LogLevel.Info, "Playing: ${playing?.url}")
        moveTo(0.0)
        emit(MpvEvent.FileLoaded)
        if (track(TrackType.Video) != null) emit(MpvEvent.VideoReconfig)
        if (track(TrackType.Audio) != null) emit(MpvEvent.AudioReconfig)
        emit(MpvEvent.PlaybackRestart)
    }

    private fun failed(entry: Entry, error: Throwable) {
        log(MpvEvent.LogLevel.Error, "Failed to open ${entry.url}: ${error.message}")
        next(finish(EndFileReason.Error))
    }

    /** Plays the entry after [index]; after the last one the player is idle. */
    private fun next(index: Int) {
        playlist.getOrNull(index + 1)?.let { start(it) }
    }

    private fun endOfFile() {
        val m = media ?: return
        val keepOpen = options["keep-open"]
        if (keepOpen == "always" || (keepOpen == "yes" && playlist.indexOf(playing) == playlist.lastIndex)) {
            // keep-open: the player pauses on the last frame.
            position = m.duration
            anchorMs = now()
            paused = true
            eofReached = true
        } else {
            next(finish(EndFileReason.Eof))
        }
        changed()
    }

    /** aid/sid/vid at load: the track given, none ("no"), else by language, default flag, or first. */
    private fun choose(type: TrackType, option: String?, languages: String?) {
        val tracks = media?.tracks.orEmpty().filter { it.type == type }
        val wanted = languages.orEmpty().split(',').filter { it.isNotBlank() }
        val chosen = when {
            option == "no" -> null
            option?.toLongOrNull() != null -> tracks.firstOrNull { it.id == option.toLong() }
            else -> wanted.firstNotNullOfOrNull { lang -> tracks.firstOrNull { it.lang == lang } }
                ?: tracks.firstOrNull { it.default || (type == TrackType.Sub && it.forced) }
                ?: tracks.firstOrNull().takeIf { type != TrackType.Sub }
        }
        if (chosen != null) selected[type] = chosen.id else selected.remove(type)
    }

    private fun seek(target: Double, flags: String): MpvResult<Unit> {
        val m = media ?: return MpvResult.Fail(MpvError.Command)
        val modes = flags.split('+')
        val current = timePos()
        val to = when {
            "absolute-percent" in modes -> m.duration * target / 100
            "relative-percent" in modes -> current + m.duration * target / 100
            "absolute" in modes -> if (target < 0) m.duration + target else target
            else -> current + target
        }
        eofReached = false
        moveTo(to.coerceIn(0.0, m.duration))
        emit(MpvEvent.Seek)
        emit(MpvEvent.PlaybackRestart)
        return MpvResult.Ok(Unit)
    }

    private fun subAdd(url: String, flags: String, title: String?, lang: String?): MpvResult<Unit> {
        val m = media ?: return MpvResult.Fail(MpvError.Command)
        val gen = generation
        val sent = headers
        loader.execute {
            val text = runCatching { fetch(url, sent).first }
            main.post {
                synchronized(lock) {
                    if (gen == generation && media === m) {
                        text.onSuccess { body ->
                            val cached = m.tracks.firstOrNull { it.external == url }.takeIf { flags == "cached" }
                            val track = cached ?: Track(
                                TrackType.Sub, m.tracks.count { it.type == TrackType.Sub } + 1L, lang,
                                title ?: url.substringAfterLast('/').substringBefore('?'), subtitleCodec(body),
                                default = false, forced = false, external = url, width = null, height = null, fps = null,
                            ).also { m.tracks.add(it) }
                            if (flags != "auto") selected[TrackType.Sub] = track.id
                        }.onFailure { log(MpvEvent.LogLevel.Error, "Can not open external file $url: ${it.message}") }
                        changed()
                    }
                }
            }
        }
        // Ok comes back before the subtitle is fetched, and a failed fetch is only logged; mpv's
        // sub-add loads the file before it returns and fails the command when it cannot.
        return MpvResult.Ok(Unit)
    }

    private fun write(name: String, value: MpvNode): MpvResult<Unit> {
        val text = format(value)
        // A name that no branch handles is stored as a string option and the write succeeds, while
        // mpv rejects a property name it does not know with MPV_ERROR_PROPERTY_NOT_FOUND.
        when (name) {
            "pause" -> {
                val pause = value.asBoolean() ?: return MpvResult.Fail(MpvError.PropertyFormat)
                position = timePos()
                anchorMs = now()
                paused = pause
                scheduleEnd()
            }
            "volume" -> volume = value.asDouble()?.coerceIn(0.0, options["volume-max"]?.toDoubleOrNull() ?: 130.0)
                ?: return MpvResult.Fail(MpvError.PropertyFormat)
            "aid", "sid", "vid" -> {
                val type = when (name) { "aid" -> TrackType.Audio; "sid" -> TrackType.Sub; else -> TrackType.Video }
                if (media == null) options[name] = text
                else if (text == "auto") choose(type, null, options[if (type == TrackType.Audio) "alang" else "slang"])
                else if (media?.tracks.orEmpty().any { it.type == type && it.id == text.toLongOrNull() }) selected[type] = text.toLong()
                else if (text == "no") selected.remove(type)
                else return MpvResult.Fail(MpvError.PropertyUnavailable)
            }
            "time-pos" -> return seek(value.asDouble() ?: return MpvResult.Fail(MpvError.PropertyFormat), "absolute")
            "playlist-pos" -> {
                val index = value.asLong()?.toInt() ?: return MpvResult.Fail(MpvError.PropertyFormat)
                if (index == -1) playlistMove(-1, true) else return playlistMove(index, false)
            }
            "http-header-fields" -> headers = value.asList()?.mapNotNull { it.asString() } ?: text.split(',').filter { it.isNotBlank() }
            else -> options[name] = text
        }
        return MpvResult.Ok(Unit)
    }

    @Suppress("DEPRECATION")
    private fun property(name: String): MpvResult<MpvNode> {
        val m = media
        val video = track(TrackType.Video)
        val value: MpvNode? = when (name) {
            "playlist-pos" -> MpvNode.Int64(playlist.indexOf(playing).toLong())
            "playlist-count" -> MpvNode.Int64(playlist.size.toLong())
            "track-list" -> MpvNode.Arr(m?.tracks.orEmpty().map { trackNode(it) })
            "aid", "sid", "vid" -> {
                val type = when (name) { "aid" -> TrackType.Audio; "sid" -> TrackType.Sub; else -> TrackType.Video }
                if (m == null) MpvNode.Str(options[name] ?: "auto") else selected[type]?.let { MpvNode.Int64(it) } ?: MpvNode.Str("no")
            }
            "time-pos" -> m?.let { MpvNode.Dbl(timePos()) }
            "duration" -> m?.let { MpvNode.Dbl(it.duration) }
            "pause" -> MpvNode.Flag(paused)
            "eof-reached" -> m?.let { MpvNode.Flag(eofReached) }
            "idle-active" -> MpvNode.Flag(playing == null)
            "volume" -> MpvNode.Dbl(volume)
            "cache-speed" -> m?.let { MpvNode.Int64(it.bytesPerSecond) }
            // The decoder asked for through hwdec (the first of the list), "no" for software.
            "hwdec-current" -> video?.let { MpvNode.Str(options["hwdec"].orEmpty().substringBefore(',').takeUnless { it.isEmpty() || it.startsWith("auto") } ?: "no") }
            "width" -> video?.width?.let { MpvNode.Int64(it) }
            "height" -> video?.height?.let { MpvNode.Int64(it) }
            "container-fps", "estimated-vf-fps" -> video?.fps?.let { MpvNode.Dbl(it) }
            "display-fps" -> MpvNode.Dbl((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.refreshRate.toDouble())
            // The stand-in drops no frame.
            "frame-drop-count", "decoder-frame-drop-count", "vo-delayed-frame-count" -> video?.let { MpvNode.Int64(0) }
            "http-header-fields" -> MpvNode.Arr(headers.map(MpvNode::Str))
            else -> return options[name]?.let { MpvResult.Ok(MpvNode.Str(it)) } ?: MpvResult.Fail(MpvError.PropertyNotFound)
        }
        return value?.let { MpvResult.Ok(it) } ?: MpvResult.Fail(MpvError.PropertyUnavailable)
    }

    private fun trackNode(track: Track): MpvNode = MpvNode.of(
        buildMap {
            put("id", track.id)
            put("type", track.type.mpvName)
            track.lang?.let { put("lang", it) }
            track.title?.let { put("title", it) }
            put("codec", track.codec)
            put("default", track.default)
            put("forced", track.forced)
            put("external", track.external != null)
            track.external?.let { put("external-filename", it) }
            put("selected", selected[track.type] == track.id)
            track.width?.let { put("demux-w", it) }
            track.height?.let { put("demux-h", it) }
            track.fps?.let { put("demux-fps", it) }
        },
    )

    private fun track(type: TrackType): Track? = media?.tracks?.firstOrNull { it.type == type && it.id == selected[type] }

    private fun now() = SystemClock.uptimeMillis()

    private fun running() = media != null && !paused && !eofReached

    private fun timePos(): Double {
        val m = media ?: return 0.0
        val elapsed = if (running()) (now() - anchorMs) / 1000.0 else 0.0
        return (position + elapsed).coerceIn(0.0, m.duration)
    }

    private fun moveTo(seconds: Double) {
        position = seconds
        anchorMs = now()
        scheduleEnd()
    }

    /** The end of the file is checked when the clock reaches it. */
    private fun scheduleEnd() {
        main.removeCallbacks(endCheck)
        val m = media ?: return
        val remaining = m.duration - timePos()
        if (!eofReached && (running() || remaining <= 0.0)) main.postDelayed(endCheck, ceil(remaining * 1000).toLong().coerceAtLeast(0))
    }

    /** Observed properties that changed are reported; while playing, time-pos is checked every second. */
    private fun changed() {
        if (observed.isEmpty()) return
        for ((name, format) in observed) {
            val node = property(name).getOrNull()?.let { convert(it, format) } ?: MpvNode.None
            if (lastObserved[name] != node) {
                lastObserved[name] = node
                emit(MpvEvent.PropertyChange(0L, name, node))
            }
        }
        main.removeCallbacks(tick)
        // time-pos is rechecked only once a second while running, so observers see it move in
        // steps of about a second; mpv reports time-pos changes far more often as playback goes
        // on.
        if (running()) main.postDelayed(tick, 1000L)
    }

    /** [format] is an MPVLib.MpvFormat value. */
    private fun convert(node: MpvNode, format: Int): MpvNode? = when (format) {
        0 -> MpvNode.None
        1, 2 -> MpvNode.Str(format(node))
        3 -> node.asBoolean()?.let { MpvNode.Flag(it) }
        4 -> node.asLong()?.let { MpvNode.Int64(it) }
        5 -> node.asDouble()?.let { MpvNode.Dbl(it) }
        else -> node
    }

    private fun emit(event: MpvEvent) {
        main.post { listeners.forEach { it(event) } }
    }

    private fun log(level: MpvEvent.LogLevel, text: String) {
        if (level.numeric <= logThreshold) emit(MpvEvent.LogMessage("cplayer", level, "$text\n"))
    }

    /** Reads the media document at [url]: JSON, or HLS master -> media playlist -> first segment. */
    private fun load(url: String, headers: List<String>): Media {
        val started = System.nanoTime()
        var bytes = 0L
        var at = url
        var (text, size) = fetch(at, headers)
        bytes += size
        var segments: Double? = null
        while (text.trimStart().startsWith("#EXTM3U")) {
            val lines = text.lines().map { it.trim() }
            val uri = lines.firstOrNull { it.isNotEmpty() && !it.startsWith("#") } ?: throw IOException("empty playlist $at")
            if (lines.none { it.startsWith("#EXT-X-STREAM-INF") }) {
                segments = lines.filter { it.startsWith("#EXTINF:") }
                    .sumOf { it.removePrefix("#EXTINF:").substringBefore(',').trim().toDoubleOrNull() ?: 0.0 }
            }
            at = URI(at).resolve(uri).toString()
            fetch(at, headers).let { text = it.first; bytes += it.second }
        }
        val document = Json.parseToJsonElement(text).jsonObject
        val numbers = HashMap<TrackType, Long>()
        val tracks = document["streams"]?.jsonArray.orEmpty().mapNotNull { element ->
            val stream = element.jsonObject
            val type = when (stream.string("type")) {
                "video" -> TrackType.Video
                "audio" -> TrackType.Audio
                "subtitle" -> TrackType.Sub
                else -> return@mapNotNull null
            }
            Track(
                type, numbers.merge(type, 1L, Long::plus)!!, stream.string("language"), stream.string("title"),
                stream.string("codec").orEmpty(), stream.flag("default"), stream.flag("forced"), external = null,
                width = stream.number("width")?.toLong(), height = stream.number("height")?.toLong(), fps = stream.number("frameRate"),
            )
        }
        val duration = segments?.takeIf { it > 0 } ?: ((document.number("duration") ?: 0.0) / 1000.0)
        val nanos = (System.nanoTime() - started).coerceAtLeast(1)
        // The rate is computed once, over the whole load (2,000,000 bytes in 500,000,000 ns give
        // 4,000,000 bytes/s), and cache-speed keeps that figure while the file plays, whereas mpv
        // updates cache-speed as it keeps reading.
        return Media(duration, tracks.toMutableList(), bytes * 1_000_000_000L / nanos)
    }

    /** GET with the http-header-fields; the body and its size. */
    private fun fetch(url: String, headers: List<String>): Pair<String, Long> {
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 30_000
            connection.setRequestProperty("User-Agent", "libmpv")
            for (header in headers) connection.setRequestProperty(header.substringBefore(':').trim(), header.substringAfter(':', "").trim())
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $url")
            val body = connection.inputStream.use { it.readBytes() }
            return String(body, Charsets.UTF_8) to body.size.toLong()
        } finally {
            connection.disconnect()
        }
    }

    private fun subtitleCodec(body: String): String = when {
        body.trimStart().startsWith("WEBVTT") -> "webvtt"
        body.trimStart().startsWith("[Script Info]") -> "ass"
        else -> "subrip"
    }

    private fun JsonObject.string(key: String): String? = this[key]?.jsonPrimitive?.contentOrNull

    private fun JsonObject.flag(key: String): Boolean = this[key]?.jsonPrimitive?.booleanOrNull ?: false

    private fun JsonObject.number(key: String): Double? = this[key]?.jsonPrimitive?.doubleOrNull

    /** Strings as mpv gives them: "yes"/"no" flags, "%f" numbers, comma-joined lists. */
    private fun format(node: MpvNode): String = when (node) {
        is MpvNode.Flag -> if (node.value) "yes" else "no"
        is MpvNode.Int64 -> node.value.toString()
        is MpvNode.Dbl -> String.format(Locale.ROOT, "%f", node.value)
        is MpvNode.Str -> node.value
        is MpvNode.Arr -> node.values.joinToString(",") { format(it) }
        is MpvNode.Dict -> node.values.entries.joinToString(",", "{", "}") { "${it.key}=${format(it.value)}" }
        else -> ""
    }

    companion object {
        /** Argument names of the commands the named form may carry, in positional order. */
        private val ARGUMENTS = mapOf(
            "loadfile" to listOf("url", "flags", "index"),
            "seek" to listOf("target", "flags"),
            "set" to listOf("name", "value"),
            "sub-add" to listOf("url", "flags", "title", "lang"),
            "playlist-next" to listOf("flags"),
            "playlist-prev" to listOf("flags"),
        )

        fun create(context: Context): Mpv = Mpv(context.applicationContext ?: context)
    }
}
