package app.playback

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import app.background.PosterCache
import app.home.HomeState
import app.plex.PlexClient
import app.media.ClipKind
import app.playback2.CodecSupport
import app.playback2.PlaybackSettings
import app.playback2.PlexUrlBuilder
import app.playback2.StreamMode
import app.ui.support.UiHelpers
import app.playback3.AudioChoice
import app.playback3.ClipPlay
import app.playback3.SubChoice
import app.playback3.matchesLanguage
import app.playback3.toIso639One
import app.settings.SeriesChoice
import tv.soldefen.plex.model.ServerEndpoint
import app.settings.PlexPreferences
import app.theme.AppTheme
import app.ui.settings.compiledLambda
import app.update.UpdateManager
import tv.soldefen.MainActivity
import tv.soldefen.plex.auth.PinAuthClient
import ui.SoldefenApp
import app.background.RailEntry
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.MediaInfo
import tv.soldefen.plex.model.Metadata

/** Entry points shared by the app's glue classes. */
object ExecutorHolder {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Threads for the app's background loads. */
    @JvmField
    val executor: ExecutorService = Executors.newCachedThreadPool()

    /** An episode stands for its show on the shelves; other items stay as they are. */
    @JvmStatic
    fun toShowItem(item: Metadata): Metadata =
        if (item.type != "episode") item else item.copy(
            ratingKey = item.grandparentRatingKey,
            key = "/library/metadata/${item.grandparentRatingKey}/children",
            title = item.grandparentTitle,
            type = "show",
            thumb = item.grandparentThumb.ifBlank { item.thumb },
            art = item.grandparentArt.ifBlank { item.art },
        )

    /** Recently added episodes give one entry per show, the newest first, in the given order. */
    @JvmStatic
    fun collapseToShows(items: List<Metadata>): List<Metadata> =
        items.distinctBy { if (it.type == "episode") it.grandparentRatingKey else it.ratingKey }

    /** Recently added items as they are played from a shelf: one entry per show. */
    @JvmStatic
    fun toPlayableList(items: List<Metadata>): List<Metadata> = collapseToShows(items).map { toShowItem(it) }

    /**
     * The clips that play [metadata] with the chosen streams ([audio] and [subtitles] are stream
     * ids as text, blank for the file's own choice; subtitle "0" is none): the part file itself when
     * CodecSupport decodes its video and audio codecs, else the server's HLS transcode of those
     * streams. The feature closes the player at its end and starts at its view offset unless
     * [restart]. [resolution] does not change the clip; [flags] with [PLAY_QUEUE] (the play
     * button's) puts the item's prerolls and trailers first ([queueExtras]).
     */
    @JvmStatic
    fun fetchMediaFiles(
        client: PlexClient, endpoint: ServerEndpoint, metadata: Metadata, settings: PlaybackSettings, clientId: String,
        resolution: String?, audio: String?, subtitles: String?, restart: Boolean, flags: Int,
    ): List<ClipPlay> {
        val full = client.getMetadata(endpoint, metadata.ratingKey) ?: metadata
        val media = full.Media.firstOrNull() ?: return emptyList()
        val part = media.Part.firstOrNull() ?: return emptyList()
        val streams = part.Stream
        val audioId = audio?.toIntOrNull()
        val subtitleId = subtitles?.toIntOrNull()
        val audioStream = streams.firstOrNull { it.streamType == 2 && it.id == audioId } ?: streams.firstOrNull { it.streamType == 2 && it.selected } ?: streams.firstOrNull { it.streamType == 2 }
        // A title in the settings' compatibility list (one that failed to play) is transcoded, as in the compatible mode.
        val delivery = UiHelpers.selectPlaybackMode(settings.compatMode, full.ratingKey in settings.compatTitles, media.container, media.videoCodec, CodecSupport::isCodecSupported, CodecSupport.isFfmpegAvailable())
        val direct = delivery.delivery == StreamMode.DIRECT && CodecSupport.isCodecSupported(audioStream?.codec ?: media.audioCodec) &&
            (audioId == null || audioStream?.selected == true) && subtitleId == null
        val url = if (direct) PlexUrlBuilder.buildPartUrl(endpoint.uri, part.key, endpoint.accessToken)
            else PlexUrlBuilder.buildTranscodeUrl(endpoint.uri, full.ratingKey, endpoint.accessToken, clientId, audioStreamId = audioStream?.id, subtitleStreamId = subtitleId)
        val audios = streams.filter { it.streamType == 2 }.map {
            AudioChoice(it.id, it.displayTitle, PlexUrlBuilder.buildTranscodeUrl(endpoint.uri, full.ratingKey, endpoint.accessToken, clientId, audioStreamId = it.id, subtitleStreamId = subtitleId), it.id == audioStream?.id, it.languageCode)
        }
        val french = audios.firstOrNull { toIso639One(it.language) == "fr" }
        val subs = streams.filter { it.streamType == 3 }.map { SubChoice(it.id, it.displayTitle, it.languageCode, it.forced, it.codec, it.key.isNotBlank(), it.key.ifBlank { null }) }
        val session = if (direct) "" else url.substringAfter("session=").substringBefore('&')
        val clip = ClipPlay(
            url, full.title, ClipKind.FEATURE, full.ratingKey, audioStream?.displayTitle ?: "",
            audioLanguage = audioStream?.languageCode ?: "", direct = direct, startMs = if (restart) 0L else full.viewOffset,
            closeOnEnd = true, frUrl = french?.url ?: "", audios = audios, frStreamId = french?.id ?: 0, partId = part.id,
            sessionId = session, subs = if (direct) subs.filter { it.external } else subs,
        )
        return (if (flags and PLAY_QUEUE != 0) queueExtras(client, endpoint, full, settings, clientId) else emptyList()) + clip
    }

    /** The [fetchMediaFiles] flag of a play queue: prerolls and trailers before the feature. */
    const val PLAY_QUEUE = 512

    /**
     * The HLS transcode URL of [mediaInfo] of [metadata] for a [width]x[height] screen
     * (PlaybackRequestFunction): the size is asked only when [hasHeight], [force] turns direct
     * stream off and [forceBurnIn] burns the subtitles in. The app plays no live TV, so
     * [liveChannel], [isLive], [generateSilence] and [isTranscoded] change nothing.
     */
    @JvmStatic
    fun createPlaybackRequest(
        endpoint: ServerEndpoint, metadata: Metadata, machineId: String, mediaInfo: MediaInfo, force: Boolean, liveChannel: Int?,
        generateSilence: Boolean, isTranscoded: Boolean, isLive: Boolean, forceBurnIn: Boolean, width: Int, height: Int, hasHeight: Boolean,
    ): String = PlexUrlBuilder.buildTranscodeUrl(
        endpoint.uri, metadata.ratingKey, endpoint.accessToken, machineId, mediaIndex = metadata.Media.indexOf(mediaInfo).coerceAtLeast(0),
        videoResolution = if (hasHeight) "${width}x$height" else null, directStream = !force, burnSubtitles = forceBurnIn,
    )

    /** The play queue of [metadata] with the file's own streams (ExtrasLoader mode 0). */
    @JvmStatic
    fun buildPlayQueue(client: PlexClient, endpoint: ServerEndpoint, metadata: Metadata, settings: PlaybackSettings, clientId: String): List<ClipPlay> =
        fetchMediaFiles(client, endpoint, metadata, settings, clientId, null, null, null, false, PLAY_QUEUE)

    /**
     * What plays before the feature [metadata]: the prerolls that the server's play queue puts
     * before it (unless paused in the settings; a queue that fails plays none), then as many of its trailers as the settings ask,
     * each from its start, direct or transcoded as its codecs say.
     */
    private fun queueExtras(client: PlexClient, endpoint: ServerEndpoint, metadata: Metadata, settings: PlaybackSettings, clientId: String): List<ClipPlay> {
        val prerolls = if (prerollPauseUntil > System.currentTimeMillis()) emptyList()
            else runCatching { client.createPlayQueue(endpoint, metadata.ratingKey) }.getOrDefault(emptyList()).takeWhile { it.ratingKey != metadata.ratingKey }
        val trailers = if (settings.trailerCount <= 0) emptyList()
            else client.getExtras(endpoint, metadata.ratingKey).filter { it.extraType == 1 || it.type == "trailer" }.take(settings.trailerCount)
        fun clips(items: List<Metadata>, kind: ClipKind, info: String) = items.flatMap { item ->
            fetchMediaFiles(client, endpoint, item, settings, clientId, null, null, null, true, 0)
                .map { it.copy(kind = kind, info = info, closeOnEnd = false) }
        }
        return clips(prerolls, ClipKind.PREROLL, "Preroll") + clips(trailers, ClipKind.TRAILER, "Bande-annonce")
    }

    /**
     * The clips that play [episode] of show [showKey]: with the streams picked in [choice], which
     * are saved as the show's choice through [saveChoice], or else with the show's [saved] choice
     * (audio and subtitle languages).
     */
    @JvmStatic
    fun loadMediaFiles(
        client: PlexClient, endpoint: ServerEndpoint, showKey: String, episode: Metadata, settings: PlaybackSettings, clientId: String,
        choice: EpisodeChoice?, saved: SeriesChoice?, saveChoice: (Any?) -> Any?, restart: Boolean,
    ): List<ClipPlay> {
        val full = client.getMetadata(endpoint, episode.ratingKey) ?: episode
        val streams = full.Media.firstOrNull()?.Part?.firstOrNull()?.Stream.orEmpty()
        if (choice != null) {
            val audio = streams.firstOrNull { it.streamType == 2 && it.id.toString() == choice.audio }
            val subtitle = streams.firstOrNull { it.streamType == 3 && it.id.toString() == choice.subtitleId }
            if (audio != null) saveChoice(SeriesChoice(audio.languageCode.toIso639One(), subtitle?.languageCode?.toIso639One() ?: "", subtitle?.forced ?: false))
            return fetchMediaFiles(client, endpoint, full, settings, clientId, choice.resolution, choice.audio, choice.subtitleId, restart, 0)
        }
        val audio = saved?.let { c -> streams.firstOrNull { it.streamType == 2 && matchesLanguage(it.languageCode, c.audio) } }
        val subtitle = saved?.takeIf { it.subtitleLanguage.isNotBlank() }
            ?.let { c -> streams.firstOrNull { it.streamType == 3 && matchesLanguage(it.languageCode, c.subtitleLanguage) && it.forced == c.subtitleForced } }
        return fetchMediaFiles(client, endpoint, full, settings, clientId, null, audio?.id?.toString(), subtitle?.id?.toString(), restart, 0)
    }

    /** Runs [action] on the main thread. */
    @JvmStatic
    fun runOnMain(action: () -> Any?) {
        mainHandler.post(DelegatingRunnable(action, 0))
    }

    /** Sets the progress bar; -1 hides it. */
    @JvmStatic
    fun setProgress(progress: MutableFloatState, value: Float) {
        progress.floatValue = value
    }

    /** Moves the progress bar forward only. */
    @JvmStatic
    fun increaseProgress(progress: MutableFloatState, value: Float) {
        progress.floatValue = maxOf(progress.floatValue, value)
    }

    /** Until when (epoch ms) the prerolls are paused; 0 when they play. Kept equal to the "preroll_pause_until" preference. */
    @JvmField
    var prerollPauseUntil = 0L

    /** The rail entries of a server's sections: key, title, first letter as glyph, and type. */
    @JvmStatic
    fun buildContinue(sections: List<*>): List<RailEntry> =
        sections.filterIsInstance<LibrarySection>().map { RailEntry(it.key, it.title, it.title.take(1).uppercase(), it.type) }

    /**
     * Opens a film chosen in a list (ItemRouter calls it too): it becomes the
     * opened film, which the root shows over the browse screen.
     */
    @JvmStatic
    fun openItem(
        server: ServerEndpoint?, movie: MutableState<Any?>, details: MutableState<Any?>, extras: MutableState<Any?>,
        client: PlexClient, prefs: PlexPreferences, linked: MutableState<Any?>, loading: MutableState<Any?>,
        error: MutableState<Any?>, item: Metadata,
    ) {
        movie.value = item
    }

    /** Sets a waiting flag. */
    @JvmStatic
    fun setWaiting(state: MutableState<Any?>, waiting: Boolean) {
        state.value = waiting
    }

    /** The root content: the app for the activity that hosts it. */
    @Composable
    @JvmStatic
    fun playbackContent(
        prefs: PlexPreferences,
        client: PlexClient,
        auth: PinAuthClient,
        posters: PosterCache,
        updates: UpdateManager,
        applyLanguage: (Any?) -> Any?,
    ) {
        SoldefenApp(prefs, client, auth, posters, updates, LocalContext.current as MainActivity)
    }

    /** The root content in its theme, as the activity's content. */
    @Composable
    @JvmStatic
    fun AppContent(
        prefs: PlexPreferences,
        client: PlexClient,
        auth: PinAuthClient,
        homeState: HomeState,
        focus: FocusRequester,
        applyLanguage: (String) -> Unit,
    ) {
        playbackContent(prefs, client, auth, homeState.posterCache, homeState.updateManager) { applyLanguage(it as String) }
    }

    private val themedContent: @Composable (@Composable () -> Unit) -> Unit = { content -> AppTheme(content) }
    private val appContentBlock: @Composable (PlexPreferences, PlexClient, PinAuthClient, HomeState, FocusRequester, (String) -> Unit) -> Unit =
        { prefs, client, auth, homeState, focus, applyLanguage -> AppContent(prefs, client, auth, homeState, focus, applyLanguage) }

    /** AppTheme around [content], for glue that holds the composer. */
    @Suppress("UNCHECKED_CAST")
    fun themed(content: Any?, composer: Composer, changed: Int) {
        compiledLambda<(Any?, Composer, Int) -> Any?>(themedContent)(content, composer, changed)
    }

    /** [AppContent], for glue that holds the composer. */
    @Suppress("UNCHECKED_CAST")
    fun appContent(
        prefs: PlexPreferences, client: PlexClient, auth: PinAuthClient, homeState: HomeState, focus: FocusRequester,
        applyLanguage: (String) -> Unit, composer: Composer, changed: Int,
    ) {
        val block = compiledLambda<(Any?, Any?, Any?, Any?, Any?, Any?, Composer, Int) -> Any?>(appContentBlock)
        block(prefs, client, auth, homeState, focus, applyLanguage, composer, changed)
    }

    /** Runs [action] on the main thread, where Compose states are written. */
    @JvmStatic
    fun execute(action: () -> Any?) {
        mainHandler.post(DelegatingRunnable(action, 1))
    }
}
