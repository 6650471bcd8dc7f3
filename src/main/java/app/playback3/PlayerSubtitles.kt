package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

/** The subtitle slot last chosen for a clip with its own subtitles: 0 is off, n the n-th of its subs. */
data class LastTrackSelection(val subtitleIndex: Int)

/** The slot of [clip]'s subtitles in use: the one recorded for [index], else the one the player selected, else off. */
fun computeRegisteredSubtitleIndexForMedia(selections: Map<Int, LastTrackSelection>, index: Int, clip: ClipPlay): Int {
    selections[index]?.let { return it.subtitleIndex }
    return clip.subs.indexOfFirst { it is SubChoice && it.forced } + 1
}

/** The name shown for slot [selectionIndex] of [clip]'s subtitles. */
fun subtitleNameAtSelectionIndex(clip: ClipPlay, selectionIndex: Int): String {
    if (selectionIndex <= 0) return "désactivés"
    val sub = clip.subs.getOrNull(selectionIndex - 1) as? SubChoice ?: return "piste $selectionIndex"
    return if (sub.forced) "${sub.label} (forcés)" else sub.label
}

/**
 * CC on a clip with its own subtitles: moves to the next slot (off after the last), selects the
 * text track of that subtitle by its stream id (or turns text off), records the slot and shows its
 * name, then shows the controls again.
 */
fun applyTrackForEpisode(
    player: ExoPlayer,
    clips: List<ClipPlay>,
    controlsVisible: MutableState<Boolean>,
    label: MutableState<String>,
    selections: MutableMap<Int, LastTrackSelection>,
    hideCounter: MutableIntState,
    version: MutableState<Int>,
    suppressed: MutableState<Boolean>,
    silent: Boolean,
) {
    val index = player.currentMediaItemIndex
    val clip = clips.getOrNull(index) ?: return
    val next = (computeRegisteredSubtitleIndexForMedia(selections, index, clip) + 1) % (clip.subs.size + 1)
    selections[index] = LastTrackSelection(next)
    val builder = player.trackSelectionParameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_TEXT)
    val sub = clip.subs.getOrNull(next - 1) as? SubChoice
    val group = sub?.let { chosen -> player.currentTracks.groups.firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.getTrackFormat(0).id == chosen.id.toString() } }
    if (group == null) builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
    else builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).addOverride(TrackSelectionOverride(group.mediaTrackGroup, 0))
    player.trackSelectionParameters = builder.build()
    suppressed.value = group == null
    version.value = version.value + 1
    if (!silent) label.value = "Sous-titres : ${subtitleNameAtSelectionIndex(clip, if (group == null) 0 else next)}"
    markSwitchRequested(controlsVisible, hideCounter)
}
