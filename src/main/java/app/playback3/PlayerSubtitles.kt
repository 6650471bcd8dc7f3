package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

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
    showControls(controlsVisible, hideCounter)
}

/**
 * The subtitle menu's [choice] for the clip that plays: 0 is "Sans", n the n-th of its subs. A
 * direct clip selects the text track of that subtitle in the player (or turns text off); a
 * transcoded one restarts from the same place on a new transcode session with that subtitle stream
 * (0: none), after the [server] step records it on the part.
 */
fun selectSubtitle(
    player: ExoPlayer,
    clips: List<ClipPlay>,
    streamUrls: MutableMap<Int, String>,
    subtitleIds: MutableMap<Int, Int>,
    clipIndex: Map<Int, Int>,
    scope: CoroutineScope,
    subtitleLanguages: MutableMap<Int, String>,
    streamIds: MutableMap<Int, Int>,
    status: MutableState<String>,
    onSwitchProgress: (sub: String, oldTarget: String, newTarget: String) -> Unit,
    groupIndexes: IntArray,
    retryFlag: MutableState<Boolean>,
    ignoredStatus: MutableState<Boolean>,
    onSwitchDone: (sub: String, newTrack: String) -> Unit,
    onSwitchFailed: (sub: String, oldTarget: String, newTarget: String, errorMessage: String) -> Unit,
    suppressed: MutableState<Boolean>,
    choice: Int,
    server: (suspend (clip: ClipPlay, previousUrl: String, streamId: Int, subtitle: String?) -> Unit)? = null,
) {
    val index = player.currentMediaItemIndex
    val clip = clips.getOrNull(index) ?: return
    val sub = clip.subs.getOrNull(choice - 1) as? SubChoice
    val name = sub?.label ?: "Sans"
    if (clip.direct && streamUrls[index] == null) {
        val group = sub?.let { chosen -> player.currentTracks.groups.firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.getTrackFormat(0).id == chosen.id.toString() } }
        val builder = player.trackSelectionParameters.buildUpon().clearOverridesOfType(C.TRACK_TYPE_TEXT)
        if (group == null) builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        else builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).addOverride(TrackSelectionOverride(group.mediaTrackGroup, 0))
        player.trackSelectionParameters = builder.build()
        status.value = "Sous-titres : $name"
        return
    }
    val subtitleId = sub?.id ?: 0
    val current = streamUrls[index] ?: clip.url
    if ((subtitleIds[index] ?: Regex("subtitleStreamID=(\\d+)").find(current)?.groupValues?.get(1)?.toInt() ?: 0) == subtitleId) {
        status.value = "Déjà sur ces sous-titres"
        return
    }
    // The same transcode on a new session, with the chosen subtitle stream (0 and none: without).
    val url = current.replace(Regex("&(subtitleStreamID|subtitles)=[^&]*"), "")
        .replace(Regex("session=[^&]*"), "session=${UUID.randomUUID()}") +
        "&subtitleStreamID=$subtitleId" + if (subtitleId == 0) "&subtitles=none" else ""
    subtitleIds[index] = subtitleId
    subtitleLanguages[index] = sub?.language.orEmpty()
    val audioId = streamIds[index] ?: clip.audios.firstOrNull { it.current }?.id ?: 0
    beginStreamSwitch(
        player, streamUrls, streamIds, subtitleIds, subtitleLanguages, scope, status, retryFlag, ignoredStatus,
        onSwitchDone, onSwitchFailed, onSwitchProgress, clips, groupIndexes, suppressed, index, clip, url,
        "Sous-titres : $name…", audioId, clip.audioLanguage, "sous-titres → $name (#$subtitleId)", subtitleId.toString(), server,
    )
}
