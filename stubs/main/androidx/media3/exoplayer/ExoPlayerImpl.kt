// Stand-in for androidx.media3 (Google's Maven is not reachable here): a plain player stand-in for
// media3, with only the members the app calls (a renderer and a device are not rebuilt).
package androidx.media3.exoplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.analytics.AnalyticsListener
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The player: it fetches the URL of the current item (a JSON document of its streams and duration,
 * or an HLS master playlist whose first segment is such a document) on a background thread, then
 * moves the position with the clock while it plays. Calls are made and listeners called on the
 * main looper.
 */
internal class ExoPlayerImpl(@Suppress("unused") private val context: Context) : ExoPlayer {
    /**
     * Events always go to the main looper here, whereas ExoPlayer uses its application looper,
     * which by default is the looper of the thread that builds it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<Player.Listener>()
    private val analyticsListeners = CopyOnWriteArrayList<AnalyticsListener>()

    private val items = ArrayList<MediaItem>()
    private var index = 0
    private var state = Player.STATE_IDLE
    private var playWhenReady = false
    private var playing = false
    private var error: PlaybackException? = null
    private var speed = 1f
    private var volume = 1f
    private var repeatMode = Player.REPEAT_MODE_OFF
    private var parameters = TrackSelectionParameters.DEFAULT

    /** The loaded media of the current item, null until its fetch ends. */
    private var media: Media? = null
    private var tracks = Tracks.EMPTY
    private var videoSize = VideoSize.UNKNOWN
    /** Position at [anchorMs] (uptime); it moves from there while playing. */
    private var basePositionMs = 0L
    private var anchorMs = 0L
    /** Each load gets a number: a fetch that ends after another load began is dropped. */
    private var loadNumber = 0
    private val endOfItem = Runnable { onItemEnd() }

    private class Stream(val id: String, val type: Int, val format: Format, val default: Boolean, val forced: Boolean)

    private class Media(val durationMs: Long, val streams: List<Stream>, val groups: List<TrackGroup>)

    private class UndecodableMedia : Exception("damaged media")

    override fun addListener(listener: Player.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: Player.Listener) {
        listeners.remove(listener)
    }

    override fun addAnalyticsListener(listener: AnalyticsListener) {
        analyticsListeners.add(listener)
    }

    override fun removeAnalyticsListener(listener: AnalyticsListener) {
        analyticsListeners.remove(listener)
    }

    override fun setMediaItem(mediaItem: MediaItem) = setMediaItems(listOf(mediaItem))

    override fun setMediaItems(mediaItems: List<MediaItem>) = setMediaItems(mediaItems, 0, 0L)

    override fun setMediaItems(mediaItems: List<MediaItem>, startIndex: Int, startPositionMs: Long) {
        items.clear()
        items.addAll(mediaItems)
        // A start index past the end is clamped to the last item here, whereas ExoPlayer throws
        // IllegalSeekPositionException for a start index outside a non-empty list.
        moveTo(startIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0)), startPositionMs.coerceAtLeast(0L),
            Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED, always = true)
    }

    override fun replaceMediaItem(index: Int, mediaItem: MediaItem) {
        if (index !in items.indices) return
        items[index] = mediaItem
        // The current item is loaded anew from the same position.
        if (index == this.index) moveTo(index, currentPosition, Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED, always = true)
    }

    override fun getMediaItemCount() = items.size

    override fun getCurrentMediaItem(): MediaItem? = items.getOrNull(index)

    override fun getCurrentMediaItemIndex() = index

    override fun hasNextMediaItem() = index + 1 < items.size || (repeatMode == Player.REPEAT_MODE_ALL && items.isNotEmpty())

    override fun seekToNextMediaItem() {
        if (!hasNextMediaItem()) return
        moveTo((index + 1) % items.size, 0L, Player.MEDIA_ITEM_TRANSITION_REASON_SEEK)
    }

    override fun prepare() {
        if (state != Player.STATE_IDLE || items.isEmpty()) return
        error = null
        load()
    }

    override fun play() = setPlayWhenReady(true)

    override fun pause() = setPlayWhenReady(false)

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        // Only onIsPlayingChanged may follow here, while ExoPlayer also tells its listeners
        // onPlayWhenReadyChanged.
        this.playWhenReady = playWhenReady
        updatePlaying()
    }

    override fun getPlayWhenReady() = playWhenReady

    override fun isPlaying() = playing

    override fun getPlaybackState() = state

    override fun getPlayerError() = error

    override fun seekTo(positionMs: Long) = seekTo(index, positionMs)

    override fun seekTo(mediaItemIndex: Int, positionMs: Long) {
        if (mediaItemIndex != index) {
            if (mediaItemIndex !in items.indices) return
            moveTo(mediaItemIndex, positionMs.coerceAtLeast(0L), Player.MEDIA_ITEM_TRANSITION_REASON_SEEK)
            return
        }
        val duration = media?.durationMs
        if (duration != null && positionMs >= duration) {
            setPosition(duration)
            onItemEnd()
            return
        }
        setPosition(positionMs.coerceAtLeast(0L))
        if (state == Player.STATE_ENDED) setState(Player.STATE_READY)
        updatePlaying()
        scheduleEnd()
    }

    override fun getCurrentPosition(): Long {
        val position = if (playing) basePositionMs + ((SystemClock.uptimeMillis() - anchorMs) * speed).toLong() else basePositionMs
        val duration = media?.durationMs ?: return position
        return position.coerceAtMost(duration)
    }

    override fun getDuration(): Long = media?.durationMs ?: C.TIME_UNSET

    override fun setPlaybackSpeed(speed: Float) {
        setPosition(currentPosition)
        // Any speed is kept, including zero and negative ones (scheduleEnd then posts no end),
        // whereas ExoPlayer's PlaybackParameters reject a speed that is not above zero; no
        // onPlaybackParametersChanged is sent here, unlike ExoPlayer.
        this.speed = speed
        scheduleEnd()
    }

    override fun getCurrentTracks(): Tracks = tracks

    override fun getTrackSelectionParameters(): TrackSelectionParameters = parameters

    override fun setTrackSelectionParameters(parameters: TrackSelectionParameters) {
        this.parameters = parameters
        val media = media ?: return
        select(media)
    }

    override fun getVideoSize(): VideoSize = videoSize

    override fun getVideoFormat(): Format? {
        val group = tracks.groups.firstOrNull { it.type == C.TRACK_TYPE_VIDEO && it.isSelected } ?: return null
        return (0 until group.length).first { group.isTrackSelected(it) }.let { group.getTrackFormat(it) }
    }

    override fun getVolume() = volume

    override fun setVolume(volume: Float) {
        // The volume is only stored: no audio plays and no onVolumeChanged is sent, unlike
        // ExoPlayer.
        this.volume = volume.coerceIn(0f, 1f)
    }

    override fun getRepeatMode() = repeatMode

    override fun setRepeatMode(repeatMode: Int) {
        // Listeners get no onRepeatModeChanged here, unlike ExoPlayer.
        this.repeatMode = repeatMode
    }

    override fun stop() {
        loadNumber++
        setPosition(currentPosition)
        setState(Player.STATE_IDLE)
        updatePlaying()
    }

    override fun release() {
        stop()
        listeners.clear()
        analyticsListeners.clear()
    }

    /** Makes [newIndex] the current item at [positionMs], loading it when the player is prepared. */
    private fun moveTo(newIndex: Int, positionMs: Long, reason: Int, always: Boolean = false) {
        val changed = newIndex != index || always
        index = newIndex
        setPosition(positionMs)
        media = null
        if (tracks.groups.isNotEmpty()) {
            tracks = Tracks.EMPTY
            listeners.forEach { it.onTracksChanged(tracks) }
        }
        if (changed) listeners.forEach { it.onMediaItemTransition(currentMediaItem, reason) }
        if (items.isEmpty()) {
            loadNumber++
            if (state != Player.STATE_IDLE) setState(Player.STATE_ENDED)
            updatePlaying()
        } else if (state != Player.STATE_IDLE) {
            load()
        }
    }

    /** Fetches the current item on a background thread; the result comes back on the main looper. */
    private fun load() {
        val number = ++loadNumber
        handler.removeCallbacks(endOfItem)
        setState(Player.STATE_BUFFERING)
        updatePlaying()
        val url = currentMediaItem?.localConfiguration?.uri?.toString() ?: ""
        Thread({
            val started = SystemClock.elapsedRealtime()
            val result = runCatching { fetchMedia(url) }
            val took = (SystemClock.elapsedRealtime() - started).toInt()
            handler.post { if (number == loadNumber) loaded(result, took) }
        }, "media3-stand-in-load").start()
    }

    private fun loaded(result: Result<Pair<Media, Long>>, loadTimeMs: Int) {
        val (media, bytes) = result.getOrElse { failed(it); return }
        // The bitrate is the rate of this one load, bytes × 8000 / milliseconds (50,000 bytes in
        // 400 ms give 1,000,000 bit/s), not the running estimate that ExoPlayer's bandwidth meter
        // reports.
        val bitrate = if (loadTimeMs > 0) bytes * 8000 / loadTimeMs else bytes * 8000
        analyticsListeners.forEach { it.onBandwidthEstimate(eventTime(), loadTimeMs, bytes, bitrate) }
        this.media = media
        setPosition(basePositionMs.coerceAtMost(media.durationMs))
        select(media)
        val video = media.streams.firstOrNull { it.type == C.TRACK_TYPE_VIDEO }
        if (video != null) {
            // There is no decoder here: the name is built from the codec string and the
            // initialization is given as 0 ms, unlike ExoPlayer, which reports the decoder it
            // actually set up.
            analyticsListeners.forEach { it.onVideoDecoderInitialized(eventTime(), "standin.${video.format.codecs}.decoder", SystemClock.elapsedRealtime(), 0L) }
            val size = VideoSize(video.format.width, video.format.height)
            if (size.width != videoSize.width || size.height != videoSize.height) {
                videoSize = size
                listeners.forEach { it.onVideoSizeChanged(size) }
            }
        }
        setState(Player.STATE_READY)
        // The first frame is reported as soon as the item is ready, because nothing is decoded or
        // drawn; ExoPlayer reports it only after a renderer has output its first frame.
        if (video != null) listeners.forEach { it.onRenderedFirstFrame() }
        updatePlaying()
        scheduleEnd()
    }

    private fun failed(cause: Throwable) {
        val exception = when (cause) {
            is HttpDataSource.InvalidResponseCodeException ->
                PlaybackException("Source error", cause, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS)
            is IOException -> PlaybackException("Source error", cause, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED)
            is UndecodableMedia -> PlaybackException("Decoder error", cause, PlaybackException.ERROR_CODE_DECODING_FAILED)
            else -> PlaybackException("Source error", cause, PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED)
        }
        error = exception
        setState(Player.STATE_IDLE)
        updatePlaying()
        listeners.forEach { it.onPlayerError(exception) }
    }

    /** The end of the current item: the next one, the same one again, or the end of the playlist. */
    private fun onItemEnd() {
        handler.removeCallbacks(endOfItem)
        when {
            repeatMode == Player.REPEAT_MODE_ONE -> {
                setPosition(0L)
                listeners.forEach { it.onMediaItemTransition(currentMediaItem, Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) }
                updatePlaying()
                scheduleEnd()
            }
            hasNextMediaItem() -> moveTo((index + 1) % items.size, 0L, Player.MEDIA_ITEM_TRANSITION_REASON_AUTO)
            else -> {
                setPosition(media?.durationMs ?: currentPosition)
                setState(Player.STATE_ENDED)
                updatePlaying()
            }
        }
    }

    /** Selects the tracks of [media] by the parameters, and reports them when they change. */
    private fun select(media: Media) {
        val groups = media.groups.mapIndexed { i, group ->
            val stream = media.streams[i]
            val type = group.type
            val ofType = media.groups.filter { it.type == type }
            val override = parameters.overrides.values.firstOrNull { it.type == type && it.mediaTrackGroup in ofType }
            val selected = when {
                type in parameters.disabledTrackTypes -> false
                override != null -> override.mediaTrackGroup == group && 0 in override.trackIndices
                type == C.TRACK_TYPE_TEXT -> stream == media.streams.firstOrNull { it.type == type && (it.default || it.forced) }
                else -> stream == (media.streams.firstOrNull { it.type == type && it.default } ?: media.streams.first { it.type == type })
            }
            Tracks.Group(group, booleanArrayOf(true), booleanArrayOf(selected))
        }
        val changed = groups.size != tracks.groups.size ||
            groups.zip(tracks.groups).any { (a, b) -> a.mediaTrackGroup != b.mediaTrackGroup || a.isSelected != b.isSelected }
        if (!changed) return
        tracks = Tracks(groups)
        listeners.forEach { it.onTracksChanged(tracks) }
    }

    private fun setState(newState: Int) {
        if (newState == state) return
        state = newState
        listeners.forEach { it.onPlaybackStateChanged(newState) }
        analyticsListeners.forEach { it.onPlaybackStateChanged(eventTime(), newState) }
    }

    private fun updatePlaying() {
        val now = playWhenReady && state == Player.STATE_READY
        if (now == playing) return
        setPosition(currentPosition)
        playing = now
        scheduleEnd()
        listeners.forEach { it.onIsPlayingChanged(now) }
    }

    private fun setPosition(positionMs: Long) {
        basePositionMs = positionMs
        anchorMs = SystemClock.uptimeMillis()
    }

    private fun scheduleEnd() {
        handler.removeCallbacks(endOfItem)
        val duration = media?.durationMs ?: return
        if (!playing || speed <= 0f) return
        val remaining = ((duration - currentPosition) / speed).toLong().coerceAtLeast(0L)
        handler.postDelayed(endOfItem, remaining)
    }

    private fun eventTime() = AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), index, currentPosition)

    companion object {
        private val http = OkHttpClient()

        /** GETs [url]: its body and length, or an InvalidResponseCodeException for a status outside 2xx. */
        private fun get(url: String): Pair<String, Long> {
            http.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw HttpDataSource.InvalidResponseCodeException(response.code, DataSpec(Uri.parse(url)))
                val body = response.body.string()
                return body to body.length.toLong()
            }
        }

        /** The lines of a playlist that name a resource, resolved against the playlist's URL. */
        private fun uris(base: String, playlist: String) =
            playlist.lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.map { URI(base).resolve(it).toString() }

        /** The media of [url]: follows an HLS master playlist to its media playlist and first segment. */
        private fun fetchMedia(url: String): Pair<Media, Long> {
            var (body, bytes) = get(url)
            var hlsDurationMs: Long? = null
            if (body.trimStart().startsWith("#EXTM3U")) {
                var playlistUrl = url
                if (body.contains("#EXT-X-STREAM-INF")) {
                    playlistUrl = uris(url, body).first()
                    val (mediaBody, mediaBytes) = get(playlistUrl)
                    body = mediaBody
                    bytes += mediaBytes
                }
                val durations = body.lines().filter { it.startsWith("#EXTINF:") }
                    .mapNotNull { it.removePrefix("#EXTINF:").substringBefore(',').trim().toDoubleOrNull() }
                if (durations.isNotEmpty()) hlsDurationMs = (durations.sum() * 1000).toLong()
                val (segment, segmentBytes) = get(uris(playlistUrl, body).first())
                body = segment
                bytes += segmentBytes
            }
            val json = Json.parseToJsonElement(body).jsonObject
            // A document marked "damaged" holds data that the TV's decoders cannot read.
            if (json["damaged"]?.jsonPrimitive?.booleanOrNull == true) throw UndecodableMedia()
            val streams = json["streams"]?.jsonArray.orEmpty().map { stream(it.jsonObject) }.filter { it.type != C.TRACK_TYPE_UNKNOWN }
            val durationMs = hlsDurationMs ?: json["duration"]?.jsonPrimitive?.longOrNull ?: 0L
            val groups = streams.map { TrackGroup(it.id, it.type, it.format) }
            return Media(durationMs, streams, groups) to bytes
        }

        private fun stream(json: JsonObject): Stream {
            fun text(name: String) = json[name]?.jsonPrimitive?.content
            fun flag(name: String) = json[name]?.jsonPrimitive?.booleanOrNull ?: false
            val type = when (text("type")) {
                "video" -> C.TRACK_TYPE_VIDEO
                "audio" -> C.TRACK_TYPE_AUDIO
                "subtitle" -> C.TRACK_TYPE_TEXT
                else -> C.TRACK_TYPE_UNKNOWN
            }
            val default = flag("default")
            val forced = flag("forced")
            val flags = (if (default) C.SELECTION_FLAG_DEFAULT else 0) or (if (forced) C.SELECTION_FLAG_FORCED else 0)
            // A video stream without its size counts as 1920x1080.
            val width = if (type == C.TRACK_TYPE_VIDEO) json["width"]?.jsonPrimitive?.intOrNull ?: 1920 else -1
            val height = if (type == C.TRACK_TYPE_VIDEO) json["height"]?.jsonPrimitive?.intOrNull ?: 1080 else -1
            val id = text("id") ?: ""
            val format = Format(id, text("title"), text("language"), text("codec"), flags, width, height)
            return Stream(id, type, format, default, forced)
        }
    }
}
