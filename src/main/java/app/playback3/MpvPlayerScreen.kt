/*
 * Plays a list of clips in mpv inside a Compose screen, keeping every piece of player state as
 * remembered Compose state that it hands to helper classes. The queue is derived once per clips
 * list. The effects keyed on viewState.value start or restart whenever that state changes, for
 * example when it goes from null to a view. Remote keys pass through onPreviewKeyEvent to
 * KeyEventHandler, while the buttons and panels read and write the same states. On disposal the
 * screen reports "stopped" and then releases the view.
 */
package app.playback3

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.playback.ActionDispatcher2
import app.playback.ExecutorHolder
import app.playback.MediaSourceFunction
import app.playback.PlaybackAction
import app.playback.PlaybackState
import app.playback.PlayerControlActions
import app.playback.StateAction
import app.playback.StateDebouncer
import app.playback.StateSetter
import app.playback2.PlaybackSettings
import app.plex.PlexClient
import app.settings.PlexPreferences
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.TrackSelection
import io.github.solrivo.libmpvkt.TrackType
import io.github.solrivo.libmpvkt.getOrNull
import io.github.solrivo.libmpvkt.view.MpvView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.ServerEndpoint
import ui.focusOutline

/**
 * The player screen on the mpv engine: the MpvView of ActionDispatcher2 (kind 7) with the clips
 * as its playlist; syncTracks applies the preroll volume, the settings' languages and the start
 * offsets, PlaybackTracker reports the feature and closes at its end, StatsPollJob feeds the
 * control row and the stats, KeyEventHandler takes the remote's keys.
 */
@OptIn(InternalComposeUiApi::class)
@Suppress("UNCHECKED_CAST")
@Composable
fun MpvPlayerScreen(
    clips: List<ClipPlay>,
    client: PlexClient,
    endpoint: ServerEndpoint,
    prefs: PlexPreferences,
    settings: PlaybackSettings,
    onClose: () -> Unit,
) {
    // A clip played as its file follows the settings' languages (a chosen stream is transcoded):
    // the audio language, and the subtitle language, with its external subtitle when it has one.
    val queue = remember(clips) {
        // The queue is recomputed only when the clips list changes. Clips that are not direct pass
        // through unchanged.
        clips.map { clip ->
            if (!clip.direct) return@map clip
            // "off" becomes "", which later gives textMode "off". For example, "fr" gives
            // textLanguage "fr" and textMode "on".
            val subtitle = settings.subtitleLanguage.takeIf { it != "off" }.orEmpty()
            // Only SubChoice entries flagged external are searched, and the first one whose
            // language passes matchesLanguage wins. Other kinds of entries in subs are skipped.
            val external = clip.subs.filterIsInstance<SubChoice>().firstOrNull { it.external && matchesLanguage(it.language, subtitle) }
            // A leading "/" resolves the subtitle URL against the server, so "/s/1.srt" becomes
            // endpoint.uri + "/s/1.srt". A full URL is kept as it is, and no match gives "".
            clip.copy(
                audioLanguage = settings.audioLanguage, textLanguage = subtitle, textMode = if (subtitle.isEmpty()) "off" else "on",
                subtitleUrl = external?.url?.let { if (it.startsWith("/")) endpoint.uri + it else it }.orEmpty(),
            )
        }
    }
    // Stays null until a view is stored. The effects and audioLanguage check for that null.
    val viewState = remember { mutableStateOf<MpvView?>(null) }
    val controlsVisible = remember { mutableStateOf(true) }
    val hideCounter = remember { mutableIntStateOf(0) }
    val menuVisible = remember { mutableStateOf(false) }
    val audioPanel = remember { mutableStateOf(false) }
    val subtitlePanel = remember { mutableStateOf(false) }
    val panelIndex = remember { mutableIntStateOf(0) }
    // Audio choices live in a snapshot map, so changing one recomposes the screen. Subtitle
    // choices sit in a plain map, which does not.
    val audioSelections = remember { mutableStateMapOf<Int, Int?>() }
    val subtitleSelections = remember { mutableMapOf<Int, Int>() }
    val status = remember { mutableStateOf("") }
    // It is typed Any? so that PlayerControlActions can take it as MutableState<Any?>.
    // StatsPollJob gets it cast to Boolean, and the overlay compares it with true.
    val showStats = remember { mutableStateOf<Any?>(false) }
    val position = remember { mutableLongStateOf(0L) }
    val duration = remember { mutableLongStateOf(0L) }
    val videoWidth = remember { mutableIntStateOf(0) }
    val videoHeight = remember { mutableIntStateOf(0) }
    val cacheRate = remember { mutableLongStateOf(0L) }
    val playing = remember { mutableStateOf(true) }
    val statsText = remember { mutableStateOf("") }
    // Index in the queue of the clip on screen. The close lambda, the panels and the control row
    // all read it at the time they run.
    val index = remember { mutableIntStateOf(0) }
    // The feature last reported (PlaybackTracker): its key, position and duration.
    val reportedKey = remember { mutableStateOf("") }
    val reportedPosition = remember { mutableStateOf(0L) }
    val reportedDuration = remember { mutableStateOf(0L) }
    // Focus target of the whole screen, which has the key handler. controlsFocus is the Pause
    // button.
    val focus = remember { FocusRequester() }
    val controlsFocus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // Built once per screen, with a fresh PlaybackState and the client id kept in the preferences.
    val report = remember { StateDebouncer(endpoint, PlaybackState(), prefs.getOrCreateClientId(), client) }
    val close = remember {
        {
            // Stops the server's transcode of the clip on screen before leaving.
            val clip = queue.getOrNull(index.intValue)
            // Only a transcoded clip with a non-blank session id leads to the server call; direct
            // clips close at once.
            if (clip != null && !clip.direct && clip.sessionId.isNotBlank()) MediaSourceFunction(endpoint, client, 0).invoke(clip)
            onClose()
        }
    }
    // The audio and subtitle choices made in the player are saved on the server's part.
    val saveAudio: (ClipPlay) -> Unit = { clip -> ExecutorHolder.executor.execute { runCatching { client.setAudioStream(endpoint, clip.partId, clip.audioStart) } } }
    // Suspends on IO; a failed request is dropped and the caller carries on.
    val saveSubtitle: suspend (ClipPlay, Int) -> Unit = { clip, id -> withContext(Dispatchers.IO) { runCatching { client.setSubtitleStream(endpoint, clip.partId, id) } } }
    // Built once, so it keeps the queue and lambdas of the first composition.
    val keys = remember {
        KeyEventHandler(
            queue, controlsVisible, close, menuVisible, audioPanel, panelIndex, audioSelections, saveAudio, viewState, status,
            subtitlePanel, subtitleSelections, scope, saveSubtitle, index, hideCounter,
        )
    }
    // "stopped" with the last place reported, then the view and its player go.
    DisposableEffect(Unit) {
        // "stopped" is sent only when a feature was reported (the key is non-empty). The view is
        // then handed to StateSetter kind 21.
        onDispose {
            if (reportedKey.value.isNotEmpty()) report(reportedKey.value, "stopped", reportedPosition.value, reportedDuration.value)
            viewState.value?.let { StateSetter(viewState as MutableState<Any?>, 21).invoke(it) }
        }
    }
    // The preroll volume is a percent, so 80 gives 0.8f.
    LaunchedEffect(viewState.value) { syncTracks(queue, prefs.getPrerollVolume() / 100f, viewState) }
    LaunchedEffect(viewState.value) {
        // Restarts with each new view, so the tracking always follows the current player.
        PlaybackTracker(queue, close, report, viewState, reportedKey, reportedDuration, reportedPosition).track()
    }
    // The control row and the stats read the player while they show.
    LaunchedEffect(viewState.value, controlsVisible.value, showStats.value) {
        // Restarts when the view, the controls' visibility or the stats toggle changes. Polling
        // therefore matches what is shown.
        StatsPollJob(
            showStats as MutableState<Boolean>, settings.mpvMode, queue, report, controlsVisible, viewState, position, duration,
            videoWidth, videoHeight, cacheRate, playing, statsText, index,
        ).run()
    }
    // Each change of hideCounter cancels the running countdown and starts a new one.
    LaunchedEffect(hideCounter.intValue) { HideAfterDelayJob(controlsVisible).run() }
    // Focus goes to Pause while the controls show and back to the Box otherwise. runCatching
    // absorbs the exception of a requester that is not yet attached.
    LaunchedEffect(controlsVisible.value) { runCatching { if (controlsVisible.value) controlsFocus.requestFocus() else focus.requestFocus() } }
    // Restarts with each new status text.
    LaunchedEffect(status.value) { statusClearer(status) }

    Box(
        Modifier.fillMaxSize().background(Color.Black).focusRequester(focus).focusable().onPreviewKeyEvent { event ->
            // Back acts on its release (as a press for the handler), so that the screen below does
            // not get the release of the Back that left.
            if (event.key == Key.Back || event.key == Key.Escape) {
                // Both press and release of Back or Escape are consumed. Escape reaches the
                // handler as Back too.
                if (event.type == KeyEventType.KeyUp) keys(KeyEvent(Key.Back, KeyEventType.KeyDown))
                return@onPreviewKeyEvent true
            }
            // The handler's Boolean result decides whether the key is consumed.
            keys(event)
        }
    ) {
        // The factory runs once, when the view is created.
        AndroidView(factory = { context -> ActionDispatcher2(settings.mpvMode, queue, viewState, 7).invoke(context) as MpvView }, modifier = Modifier.fillMaxSize())
        if (status.value.isNotEmpty()) Text(status.value, Modifier.align(Alignment.TopCenter).padding(24.dp), color = Color.White)
        if (showStats.value == true) {
            Column(Modifier.align(Alignment.TopStart).padding(24.dp).background(Color(0xB0000000)).padding(12.dp)) {
                // The cache rate is divided by 1000 with integer division, so 2_500_900 shows as
                // 2500.
                Text("Position ${formatTime(position.longValue)} · durée ${formatTime(duration.longValue)} · ${videoWidth.intValue}x${videoHeight.intValue} · cache ${cacheRate.longValue / 1000} kbit/s", color = Color.White)
                Text(statsText.value, color = Color.White)
            }
        }
        val clip = queue.getOrNull(index.intValue)
        if ((audioPanel.value || subtitlePanel.value) && clip != null) {
            // The panel's entries; the highlighted one is chosen by OK.
            val entries = if (audioPanel.value) clip.audios.map { it.label } else listOf("Désactivés") + clip.subs.map { (it as? SubChoice)?.label.orEmpty() }
            Column(Modifier.align(Alignment.CenterEnd).padding(24.dp).background(Color(0xE0000000)).padding(16.dp)) {
                Text(if (audioPanel.value) "Audio" else "Sous-titres", color = Color.White)
                // The entry whose position equals panelIndex gets the arrow.
                entries.forEachIndexed { i, entry -> Text((if (i == panelIndex.intValue) "▶ " else "   ") + entry, color = Color.White) }
            }
        }
        if (controlsVisible.value) {
            Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().background(Color(0xB0000000)).padding(24.dp)) {
                Text(clip?.label.orEmpty(), color = Color.White)
                val audio = audioLanguage(viewState.value)
                // The audio part is added only when mpv reports a track.
                Text("${formatTime(position.longValue)} / ${formatTime(duration.longValue)}" + if (audio.isNotEmpty()) " · Audio : $audio" else "", color = Color.White)
                // A zero duration gives 0f instead of dividing by it. For example, 30 000 of 120
                // 000 gives 0.25.
                LinearProgressIndicator(
                    progress = { if (duration.longValue > 0) position.longValue.toFloat() / duration.longValue else 0f },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                )
                val view = viewState as MutableState<Any?>
                val controls = controlsVisible as MutableState<Any?>
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(PlayerControlActions(view, controls, hideCounter, 1), Modifier.focusOutline()) { Text("-30 s") }
                    Button(PlayerControlActions(view, controls, hideCounter, 3), Modifier.focusOutline()) { Text("-10 s") }
                    // StateAction gets a new state holding the current playing value, not playing
                    // itself. The label follows playing, which StatsPollJob receives.
                    Button({ StateAction(viewState, mutableStateOf(playing.value), controlsVisible, hideCounter).invoke() }, Modifier.focusRequester(controlsFocus).focusOutline()) { Text(if (playing.value) "Pause" else "Lecture") }
                    Button(PlayerControlActions(view, controls, hideCounter, 4), Modifier.focusOutline()) { Text("+10 s") }
                    Button(PlayerControlActions(view, controls, hideCounter, 5), Modifier.focusOutline()) { Text("+30 s") }
                    // Each click passes a new empty map.
                    Button({ PlaybackAction(queue, mutableMapOf(), { c -> saveAudio((c as ClipPlay).copy(audioStart = c.frStreamId)) }, viewState, status, controlsVisible, hideCounter).invoke() }, Modifier.focusOutline()) { Text("FR") }
                    // The same state fills both panel arguments.
                    Button({ TrackSelectionAction(queue, audioSelections, controlsVisible, viewState, index, status, panelIndex, audioPanel, audioPanel).invoke() }, Modifier.focusOutline()) { Text("Audio") }
                    Button({ TrackSelectionAction(queue, controlsVisible, viewState, index, status, subtitleSelections, panelIndex, subtitlePanel, subtitlePanel).invoke() }, Modifier.focusOutline()) { Text("Sous-titres") }
                    Button(PlayerControlActions(showStats, controls, hideCounter, 6), Modifier.focusOutline()) { Text("Stats") }
                    // Shown only when the queue has more than one clip.
                    if (queue.size > 1) Button(PlayerControlActions(view, controls, hideCounter, 2), Modifier.focusOutline()) { Text("Suivant") }
                }
            }
        }
    }
}

/** The language (else "piste n") of the audio track mpv plays; "" when none is known. */
private fun audioLanguage(view: MpvView?): String {
    // "" whenever the view or its player is missing.
    val mpv = view?.mpv ?: return ""
    // An aid that is not a numbered track selection gives "".
    val aid = mpv.get(MpvProperties.aid).getOrNull() as? TrackSelection.Id ?: return ""
    // The track is looked up by type Audio and the aid's id; no match gives "".
    val track = mpv.get(MpvProperties.trackList).getOrNull()?.firstOrNull { it.type == TrackType.Audio && it.id == aid.id } ?: return ""
    // A blank or missing language falls back to the track id, so track 2 gives "piste 2".
    return track.lang?.takeIf { it.isNotBlank() } ?: "piste ${track.id}"
}
