package app.playback3

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.cast.ui.PlayerViewFactory
import app.media.ClipKind
import app.playback.switchAudioOnServer
import app.playback.MediaSourceFunction
import app.playback.setSubtitleOnServer
import app.playback.PlaybackState
import app.playback.ResourceReleaser
import app.playback.StateAction
import app.playback.StateDebouncer
import app.plex.PlexClient
import app.settings.PlexPreferences
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.settings.SeriesChoice
import app.ui.DispatchLambda
import tv.soldefen.plex.model.ServerEndpoint
import ui.focusOutline

/**
 * The player screen on the media3 engine: the clips of the play queue in order (each from its
 * startMs), the picture, and the control row shown by OK and hidden 6 s after the last key.
 * Progress goes to the server's timeline; Back, and the end of a feature that closes on end, stop
 * the transcode and call [onClose]. A feature that cannot be decoded goes to [replay] (the compatibility replay).
 */
@Composable
fun PlayerScreen(
    clips: List<ClipPlay>,
    client: PlexClient,
    endpoint: ServerEndpoint,
    prefs: PlexPreferences,
    replay: () -> Any? = {},
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val player = remember { ExoPlayer.Builder(context).build() }
    val controlsVisible = remember { mutableStateOf(true) }
    val hideCounter = remember { mutableIntStateOf(0) }
    val active = remember { mutableStateOf(true) }
    val position = remember { mutableLongStateOf(0L) }
    val duration = remember { mutableLongStateOf(0L) }
    val videoWidth = remember { mutableIntStateOf(0) }
    val videoHeight = remember { mutableIntStateOf(0) }
    val label = remember { mutableStateOf<String?>(clips.firstOrNull()?.label ?: "") }
    val status = remember { mutableStateOf("") }
    // Errors, retries and skipped bonuses (PlayerEventListener).
    val notice = remember { mutableStateOf<String?>(null) }
    // By clip index: the stream URL and audio stream a clip was switched to, and the clips switched within the player.
    val streamUrls = remember { mutableMapOf<Int, String>() }
    val streamIds = remember { mutableMapOf<Int, Int>() }
    val switchedInPlayer = remember { mutableSetOf<Int>() }
    val bitrate = remember { mutableLongStateOf(0L) }
    val decoder = remember { mutableStateOf("") }
    val drops = remember { mutableIntStateOf(0) }
    val focus = remember { FocusRequester() }
    val controlsFocus = remember { FocusRequester() }
    val subtitleSelections = remember { mutableMapOf<Int, LastTrackSelection>() }
    val subtitleVersion = remember { mutableStateOf(0) }
    val subtitlesOff = remember { mutableStateOf(false) }
    val subtitleSlot = remember { mutableStateOf<Int?>(null) }
    val scope = rememberCoroutineScope()
    // The audio and subtitle menus (TrackKeyListener), the subtitle stream chosen by clip and the server's part of a switch.
    val audioMenu = remember { mutableStateOf(false) }
    val subtitleMenu = remember { mutableStateOf(false) }
    val menuFocus = remember { mutableIntStateOf(0) }
    val inMenu = remember { mutableStateOf(false) }
    val subtitleIds = remember { mutableMapOf<Int, Int>() }
    val subtitleLanguages = remember { mutableMapOf<Int, String>() }
    val server: suspend (ClipPlay, String, Int, String?) -> Unit = remember {
        { clip, previousUrl, streamId, subtitle ->
            // Stops the transcode that played and records the audio stream, or the subtitle stream, on the part.
            switchAudioOnServer(endpoint, client, clip, if (subtitle == null) streamId else 0, previousUrl)
            if (subtitle != null) setSubtitleOnServer(client, endpoint, clip, subtitle.toInt())
        }
    }
    // A track chosen during an episode becomes its show's choice (DispatchLambda 4), which its next episode starts with.
    val saveChoice: (Int) -> Unit = remember {
        { index ->
            val clip = clips.getOrNull(index)
            val audio = clip?.audios?.firstOrNull { it.id == streamIds[index] } ?: clip?.audios?.firstOrNull { it.current }
            val text = player.currentTracks.groups.firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.isSelected }?.getTrackFormat(0)?.id
            val sub = clip?.subs?.filterIsInstance<SubChoice>()?.firstOrNull { it.id == (subtitleIds[index] ?: text?.toIntOrNull()) }
            if (clip != null && audio != null && clip.kind == ClipKind.FEATURE) scope.launch(Dispatchers.IO) {
                val episode = client.getMetadata(endpoint, clip.ratingKey)?.takeIf { it.type == "episode" } ?: return@launch
                DispatchLambda(prefs, 4, episode.grandparentRatingKey)(SeriesChoice(audio.language.toIso639One(), sub?.language?.toIso639One().orEmpty(), sub?.forced ?: false))
            }
        }
    }
    val french = remember {
        FrenchAudioSelector(
            player, clips, streamUrls, switchedInPlayer, streamIds, {}, status, mutableStateOf(-1), subtitleIds, subtitleLanguages,
            scope, mutableStateOf(false), mutableStateOf(false), { _, _ -> }, { _, _, _, error -> status.value = "Échec du passage en français : $error" },
            { _, _, _ -> }, IntArray(2), mutableStateOf(false), controlsVisible, hideCounter, server,
        )
    }
    val captions = remember { SubtitleToggleAction(clips, player, controlsVisible, status, subtitleSelections, hideCounter, subtitleVersion, subtitlesOff, subtitleSlot, hideCounter) }
    val report = remember { StateDebouncer(endpoint, PlaybackState(), prefs.getOrCreateClientId(), client) }
    val close = remember {
        {
            // Stops the server's transcode of the clip on screen before leaving.
            val clip = clips.getOrNull(player.currentMediaItemIndex)?.let { c -> streamUrls[player.currentMediaItemIndex]?.let { c.copy(direct = false, sessionId = Uri.parse(it).getQueryParameter("session").orEmpty()) } ?: c }
            if (clip != null && !clip.direct && clip.sessionId.isNotBlank()) MediaSourceFunction(endpoint, client, 0).invoke(clip)
            onClose()
        }
    }
    val trackKeys = remember {
        TrackKeyListener(
            clips, player, controlsVisible, close, mutableStateOf(false), audioMenu, menuFocus, streamUrls, switchedInPlayer, streamIds, {},
            mutableStateOf(-1), status, subtitleIds, subtitleLanguages, scope, mutableStateOf(false), mutableStateOf(false), { _, _ -> },
            { _, _, _, error -> status.value = "Échec du changement de piste : $error" }, { _, _, _ -> }, IntArray(2), mutableStateOf(false),
            subtitleMenu, mutableMapOf(), hideCounter, server,
        )
    }
    // Each clip after the first starts at its own offset (a feature resumed after its prerolls).
    val listener = remember {
        object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                val clip = clips.getOrNull(player.currentMediaItemIndex) ?: return
                // The first clip starts at its offset through setMediaItems; a later one here.
                if (reason != Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED && clip.startMs > 0) player.seekTo(clip.startMs)
            }
        }
    }
    // Reports, the label and track preferences of each clip, the end of the feature, and errors
    // (404 retries, transcode recovery, skipped bonus).
    val events = remember {
        PlayerEventListener(
            clips, player, 1f, IntArray(2), mutableMapOf(), switchedInPlayer, streamUrls, mutableStateOf(null), label, mutableMapOf(),
            streamIds, mutableMapOf(), mutableStateOf(false), scope, false, { replay() }, notice, mutableIntStateOf(0), notice,
            mutableStateOf(null), mutableStateOf(null), notice, { _, _, _, _ -> }, { _, _, _ -> }, close,
            { key, state, time, length -> report(key as String, state as String, time as Long, length as Long) }, active,
        )
    }
    val stats = remember { DecoderEventListener(bitrate, decoder, Ref.BooleanRef(), drops) }
    LaunchedEffect(player) {
        player.addListener(listener)
        player.addListener(events)
        player.addAnalyticsListener(stats)
        player.setMediaItems(clips.map { MediaItem.fromUri(it.url) }, 0, clips.firstOrNull()?.startMs ?: 0L)
        player.prepare()
        player.playWhenReady = true
        focus.requestFocus()
    }
    // Reports "stopped", removes the listeners and releases the player when the screen goes.
    DisposableEffect(player) { PlayerDisposable(clips, player, report, events, stats) }
    DisposableEffect(context) {
        val window = (context as? Activity)?.window
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        ResourceReleaser(1, window)
    }
    // The time line follows the player while the screen shows, across pauses and stream reloads (active is false then).
    LaunchedEffect(player) { PositionPoller(active, player, mutableStateOf(true), position, duration, videoWidth, videoHeight) }
    LaunchedEffect(player) { StatusReporter(clips, player, report) }
    LaunchedEffect(hideCounter.intValue) { HideAfterDelayJob(controlsVisible).run() }
    // The controls take the focus when they show (on play/pause), the picture when they hide.
    LaunchedEffect(controlsVisible.value) { runCatching { if (controlsVisible.value) controlsFocus.requestFocus() else focus.requestFocus() } }
    LaunchedEffect(status.value) { statusClearer(status) }
    LaunchedEffect(notice.value) { if (notice.value != null) { delay(9000); notice.value = null } }

    Box(
        Modifier.fillMaxSize().background(Color.Black).focusRequester(focus).focusable().onPreviewKeyEvent { event ->
            // While a track menu is open, and up to the release that closed it, its keys go to TrackKeyListener.
            if (inMenu.value) {
                trackKeys(event)
                if (!audioMenu.value && !subtitleMenu.value && event.type == KeyEventType.KeyUp) {
                    inMenu.value = false
                    if (event.key == Key.DirectionCenter || event.key == Key.Enter) saveChoice(player.currentMediaItemIndex)
                }
                return@onPreviewKeyEvent true
            }
            // Back acts on its release, so that the screen below does not get the release of the Back that left.
            if (event.key == Key.Back || event.key == Key.Escape) {
                // The first Back hides the controls, the next one leaves.
                if (event.type == KeyEventType.KeyUp) { if (controlsVisible.value) controlsVisible.value = false else close() }
                return@onPreviewKeyEvent true
            }
            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            when {
                event.key == Key.MediaPlayPause -> { SeekAction(player, controlsVisible, hideCounter, 2).invoke(); true }
                controlsVisible.value -> { hideCounter.intValue += 1; false }
                event.key == Key.DirectionLeft -> { player.seekTo((player.currentPosition - 30000).coerceAtLeast(0L)); true }
                event.key == Key.DirectionRight -> { player.seekTo(player.currentPosition + 30000); true }
                event.key == Key.DirectionCenter || event.key == Key.Enter -> { showControls(controlsVisible, hideCounter); true }
                else -> false
            }
        }
    ) {
        AndroidView(factory = PlayerViewFactory(player, 0), modifier = Modifier.fillMaxSize())
        val message = status.value.ifEmpty { notice.value.orEmpty() }
        val menuClip = clips.getOrNull(player.currentMediaItemIndex)
        if (menuClip != null && (audioMenu.value || subtitleMenu.value)) {
            val items = if (audioMenu.value) menuClip.audios.map { it.label } else listOf("Sans") + menuClip.subs.map { (it as? SubChoice)?.label.orEmpty() }
            Column(Modifier.align(Alignment.CenterEnd).padding(48.dp).background(Color(0xE0000000)).padding(16.dp)) {
                Text(if (audioMenu.value) "Audio" else "Sous-titres", color = Color.White)
                items.forEachIndexed { i, item -> Text((if (i == menuFocus.intValue) "› " else "  ") + item, color = Color.White) }
            }
        }
        if (message.isNotEmpty()) Text(message, Modifier.align(Alignment.TopCenter).padding(24.dp), color = Color.White)
        if (controlsVisible.value) {
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color(0xB0000000)).padding(24.dp)) {
                Text(label.value.orEmpty(), color = Color.White)
                // The language of the audio track that plays (read at each position step).
                val audio = currentAudioName(player)
                Text("${formatTime(position.longValue)} / ${formatTime(duration.longValue)}" + if (audio.isNotEmpty()) " · Audio : $audio" else "", color = Color.White)
                player.currentTracks.groups.firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.isSelected }?.getTrackFormat(0)
                    ?.let { Text("Sous-titres : ${it.label ?: it.language}", color = Color.White) }
                LinearProgressIndicator(
                    progress = { if (duration.longValue > 0) position.longValue.toFloat() / duration.longValue else 0f },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button({ SeekAction(player, controlsVisible, hideCounter, 0).invoke() }, Modifier.focusOutline()) { Text("-30 s") }
                    Button({ SeekAction(player, controlsVisible, hideCounter, 1).invoke() }, Modifier.focusOutline()) { Text("-10 s") }
                    Button({ SeekAction(player, controlsVisible, hideCounter, 2).invoke() }, Modifier.focusRequester(controlsFocus).focusOutline()) { Text(if (player.playWhenReady) "Pause" else "Lecture") }
                    Button({ SeekAction(player, controlsVisible, hideCounter, 3).invoke() }, Modifier.focusOutline()) { Text("+10 s") }
                    Button({ SeekAction(player, controlsVisible, hideCounter, 4).invoke() }, Modifier.focusOutline()) { Text("+30 s") }
                    Button({ captions() }, Modifier.focusOutline()) { Text("CC") }
                    Button({ french(); saveChoice(player.currentMediaItemIndex) }, Modifier.focusOutline()) { Text("FR") }
                    if (clips.size > 1) Button({ StateAction(player, clips, controlsVisible, hideCounter, 4).invoke() }, Modifier.focusOutline()) { Text("Suivant") }
                    // The menus open on the track that plays.
                    Button({
                        val index = player.currentMediaItemIndex
                        val audios = clips.getOrNull(index)?.audios.orEmpty()
                        menuFocus.intValue = audios.indexOfFirst { it.url == streamUrls[index] }.takeIf { it >= 0 } ?: audios.indexOfFirst { it.current }.coerceAtLeast(0)
                        audioMenu.value = true
                        inMenu.value = true
                    }, Modifier.focusOutline()) { Text("Audio") }
                    Button({
                        val index = player.currentMediaItemIndex
                        menuFocus.intValue = (clips.getOrNull(index)?.subs.orEmpty().indexOfFirst { (it as? SubChoice)?.id == subtitleIds[index] } + 1)
                        subtitleMenu.value = true
                        inMenu.value = true
                    }, Modifier.focusOutline()) { Text("Sous-titres") }
                }
            }
        }
    }
}

/** h:mm:ss, or m:ss under an hour. */
internal fun formatTime(ms: Long): String {
    val seconds = ms / 1000
    val h = seconds / 3600
    val m = seconds / 60 % 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
