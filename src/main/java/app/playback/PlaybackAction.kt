/*
 * Packs three unrelated UI callbacks into one no-argument function object, and the constructor
 * used decides which one runs through the kind it sets. Each constructor puts its inputs into the
 * shared untyped value and state slots, and invoke casts them back to the types that constructor
 * stored, so what a slot means depends on kind. Kind 0 starts an update download on a background
 * thread. Kind 1 switches the mpv player to a French audio track for the current feature clip, and
 * kind 2 handles selecting a rail tab. Every branch ends by returning Unit.
 */
package app.playback

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.background.ContentTab
import app.background.RailEntry
import app.media.ClipKind
import flags.Flags
import app.playback3.ClipPlay
import app.playback3.showControls
import app.playback3.matchesLanguage
import app.update.UpdateManager
import app.update.UpdateManager.UpdateInfo
import io.github.solrivo.libmpvkt.MpvCommands
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.TrackSelection
import io.github.solrivo.libmpvkt.TrackType
import io.github.solrivo.libmpvkt.getOrNull
import io.github.solrivo.libmpvkt.view.MpvView

class PlaybackAction : () -> Any? {
    /**
     * Picks the branch in invoke: 0 runs the update download, 1 the French audio switch, and any
     * other value the tab selection; the constructors only ever set 0, 1 or 2.
     */
    val kind: Int
    /**
     * Slot meanings change with kind; for example firstValue is the RailEntry for kind 2, the
     * progress state for kind 0 and the clip list for kind 1.
     */
    val firstValue: Any?
    val secondValue: Any?
    val thirdValue: Any?
    val fourthValue: Any?
    val firstState: MutableState<Any?>
    val secondState: MutableState<Any?>
    val thirdState: MutableState<Any?>

    constructor(
        tab: RailEntry,
        currentKey: String,
        title: String,
        onSelect: (Any?) -> Any?,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
    ) {
        // Kind 2 reaches the else branch of invoke, which reads tab, currentKey, title and
        // onSelect back from the first to fourth value slots.
        kind = 2
        firstValue = tab
        secondValue = currentKey
        thirdValue = title
        fourthValue = onSelect
        // These unchecked generic casts are erased at runtime, so the real value types only matter
        // where invoke assigns into the states, such as a String title into firstState and true
        // into secondState.
        this.firstState = firstState as MutableState<Any?>
        this.secondState = secondState as MutableState<Any?>
        this.thirdState = thirdState as MutableState<Any?>
    }

    constructor(
        updates: UpdateManager,
        host: UpdateInfo,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        progress: MutableFloatState,
        context: Context,
    ) {
        // Kind 0 passes host, updates, context and progress on to ServerFetchTask; progress also
        // sits in firstValue so invoke can reset it before the thread starts.
        kind = 0
        this.firstState = firstState as MutableState<Any?>
        firstValue = progress
        secondValue = host
        thirdValue = context
        fourthValue = updates
        this.secondState = secondState as MutableState<Any?>
        this.thirdState = thirdState as MutableState<Any?>
    }

    constructor(
        clips: List<*>,
        trackMap: MutableMap<Int, Long>,
        onClip: (Any?) -> Any?,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        counter: MutableIntState,
    ) {
        // For kind 1, firstState must hold the MpvView or null, secondState receives status text,
        // and thirdState is the visibility flag handed with counter to showControls.
        kind = 1
        firstValue = clips
        secondValue = trackMap
        thirdValue = onClip
        this.firstState = firstState as MutableState<Any?>
        this.secondState = secondState as MutableState<Any?>
        this.thirdState = thirdState as MutableState<Any?>
        fourthValue = counter
    }

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val progress = firstValue as MutableFloatState
                // The status text and the zero progress are set on the calling thread before the
                // download thread exists, so the UI shows the start state at once.
                firstState.value = "T\u00e9l\u00e9chargement\u2026"
                ExecutorHolder.setProgress(progress, 0.0f)
                // The flag is raised here and is not cleared anywhere in this class.
                Flags.downloading = true
                // The fetch runs on a new plain thread, keeping network work off the caller's
                // thread; ServerFetchTask gets the three states and the progress state to report
                // into.
                Thread(
                    ServerFetchTask(
                        secondValue as UpdateInfo,
                        fourthValue as UpdateManager,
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
                        // A missing playlist position falls back to index 0; an index past the
                        // list, e.g. position 3 with two clips, gives a null clip and only the
                        // controls are refreshed.
                        val playlistPos = mpv.get(properties.playlistPos).getOrNull()
                        val index = playlistPos?.toInt() ?: 0
                        val clip = (firstValue as List<*>).getOrNull(index) as ClipPlay?
                        if (clip != null) {
                            // Only FEATURE clips get the track switch; other clip kinds just get a
                            // hint that the FR button works during the film.
                            if (clip.kind == ClipKind.FEATURE) {
                                val tracks = mpv.get(properties.trackList).getOrNull() ?: emptyList()
                                val audioTracks = tracks.filter { it.type == TrackType.Audio }
                                // prefer the default French track, else any French track
                                val track = audioTracks.firstOrNull { matchesLanguage(it.lang, "fr") && it.isDefault }
                                    ?: audioTracks.firstOrNull { matchesLanguage(it.lang, "fr") }
                                // With no French audio track the audio id stays as it was and only
                                // the status message changes.
                                if (track != null) {
                                    mpv.command(
                                        MpvCommands.set(MpvProperties.aid, TrackSelection.Id(track.id)),
                                    )
                                    // A start of 0 or less is not stored; e.g. startMs 90000 for
                                    // clip index 1 records 1 to 90000 in the map before onClip
                                    // runs.
                                    val position = clip.startMs
                                    if (position > 0) {
                                        (secondValue as MutableMap<Int, Long>).put(index, position)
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
                // Runs whether or not a view, player or clip was found, so the button always
                // re-shows the controls.
                showControls(thirdState as MutableState<Boolean>, fourthValue as MutableIntState)
            }

            else -> {
                val tab = firstValue as RailEntry
                val currentKey = secondValue as String
                val key = tab.id
                // The title and flag are set only when moving to a different tab that is neither
                // search nor settings; reselecting the current key skips them but still calls
                // onSelect.
                if (key != currentKey && key != "search" && key != "settings") {
                    firstState.value = thirdValue as String
                    secondState.value = true
                }
                (fourthValue as (Any?) -> Any?).invoke(tab)
                // Set after onSelect on every path through this branch.
                thirdState.value = ContentTab.Content
            }
        }
        return Unit
    }
}
