package app.playback

import android.content.Context
import app.background.ContentTab
import app.background.ShellTab
import app.catalog.TrackType2
import app.common.Flags
import app.feedback.StatusHost
import app.playback3.ClipPlay
import app.playback3.markLoadedAndIncrement
import app.playback3.matchesLanguage
import app.snapshot.TrackMap
import app.state.CounterState
import app.state.ProgressState
import app.state.UiState
import app.update.UpdateManager
import io.github.solrivo.libmpvkt.MpvCommands
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.TrackSelection
import io.github.solrivo.libmpvkt.TrackType
import io.github.solrivo.libmpvkt.getOrNull
import io.github.solrivo.libmpvkt.view.MpvView

/**
 * A no-argument action whose kind is fixed by the constructor used. Each constructor stores its
 * arguments in different value slots, so every branch casts them back in that constructor's order.
 */
class PlaybackAction : () -> Any? {
    val kind: Int
    val firstValue: Any?
    val secondValue: Any?
    val thirdValue: Any?
    val fourthValue: Any?
    val firstState: UiState
    val secondState: UiState
    val thirdState: UiState

    constructor(
        tab: ShellTab,
        currentKey: String,
        title: String,
        onSelect: (Any?) -> Any?,
        firstState: UiState,
        secondState: UiState,
        thirdState: UiState,
    ) {
        kind = 2
        firstValue = tab
        secondValue = currentKey
        thirdValue = title
        fourthValue = onSelect
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
    }

    constructor(
        updates: UpdateManager,
        host: StatusHost,
        firstState: UiState,
        secondState: UiState,
        thirdState: UiState,
        progress: ProgressState,
        context: Context,
    ) {
        kind = 0
        this.firstState = firstState
        firstValue = progress
        secondValue = host
        thirdValue = context
        fourthValue = updates
        this.secondState = secondState
        this.thirdState = thirdState
    }

    constructor(
        clips: List<*>,
        trackMap: TrackMap,
        onClip: (Any?) -> Any?,
        firstState: UiState,
        secondState: UiState,
        thirdState: UiState,
        counter: CounterState,
    ) {
        kind = 1
        firstValue = clips
        secondValue = trackMap
        thirdValue = onClip
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        fourthValue = counter
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val progress = firstValue as ProgressState
                // Status and progress are reset and the downloading flag is set on the calling
                // thread before the worker thread starts.
                firstState.value = "T\u00e9l\u00e9chargement\u2026"
                setProgress(progress, 0.0f)
                Flags.downloading = true
                Thread(
                    DownloadRunnable(
                        fourthValue as UpdateManager,
                        secondValue as StatusHost,
                        secondState,
                        firstState,
                        thirdState,
                        progress,
                        thirdValue as Context,
                    ),
                ).start()
            }

            1 -> {
                val view = firstState.value as MpvView?
                if (view != null) {
                    val mpv = view.mpv
                    if (mpv != null) {
                        val properties = MpvProperties
                        val playlistPos = mpv.get(properties.playlistPos).getOrNull()
                        // A missing playlist position falls back to the first clip. An index past
                        // the end gives no clip and leaves the status unchanged.
                        val index = playlistPos?.toInt() ?: 0
                        val clip = (firstValue as List<*>).getOrNull(index) as ClipPlay?
                        if (clip != null) {
                            if (clip.type == TrackType2.FEATURE) {
                                val tracks = mpv.get(properties.trackList).getOrNull() ?: emptyList()
                                val audioTracks = tracks.filter { it.type == TrackType.Audio }
                                // prefer the default French track, else any French track
                                val track = audioTracks.firstOrNull { matchesLanguage(it.lang, "fr") && it.isDefault }
                                    ?: audioTracks.firstOrNull { matchesLanguage(it.lang, "fr") }
                                if (track != null) {
                                    mpv.command(
                                        MpvCommands.set(MpvProperties.aid, TrackSelection.Id(track.id)),
                                    )
                                    val position = clip.position
                                    // A saved position is recorded only when it is greater than
                                    // zero.
                                    if (position > 0) {
                                        (secondValue as TrackMap).put(index, position)
                                    }
                                    secondState.value = "Audio : fran\u00e7ais"
                                    (thirdValue as (Any?) -> Any?).invoke(clip)
                                } else {
                                    secondState.value = "Aucune piste fran\u00e7aise dans ce flux"
                                }
                            } else {
                                secondState.value = "Le bouton FR agit pendant le film"
                            }
                        }
                    }
                }
                // This runs on every call, including when there is no view, no player, no clip or
                // no matching track.
                markLoadedAndIncrement(thirdState, fourthValue as CounterState)
            }

            else -> {
                val tab = firstValue as ShellTab
                val currentKey = secondValue as String
                val key = tab.key
                // Title and flag are updated only when switching to a different tab other than
                // search or settings. onSelect and the content state run on every call.
                if (key != currentKey && key != "search" && key != "settings") {
                    firstState.value = thirdValue as String
                    secondState.value = true
                }
                (fourthValue as (Any?) -> Any?).invoke(tab)
                thirdState.value = ContentTab.Content
            }
        }
        return Unit
    }
}
