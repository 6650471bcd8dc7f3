@file:JvmName("TrackHelper")

package app.playback3

import androidx.compose.runtime.MutableState
import io.github.solrivo.libmpvkt.MpvCommands
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.SubAddMode
import io.github.solrivo.libmpvkt.TrackSelection
import io.github.solrivo.libmpvkt.TrackType
import io.github.solrivo.libmpvkt.getOrNull
import io.github.solrivo.libmpvkt.view.MpvView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The subtitle slot of [clip] (0 off, n the n-th of its subs) recorded for playlist entry [index], else its forced one, else off. */
fun findTrackPosition(selections: Map<*, *>, index: Int, clip: ClipPlay): Int =
    selections[index] as Int? ?: (clip.subs.indexOfFirst { it is SubChoice && it.forced } + 1)

/**
 * On mpv: selects subtitle slot [slot] of the entry that plays (0 turns subtitles off): an external
 * subtitle is added by its URL, another is the mpv track of its language and forced flag. Records
 * the slot in [selections], shows its name in [message] and saves the choice through [save] (with
 * the stream id, 0 for off).
 */
@Suppress("UNCHECKED_CAST")
fun selectSubtitle(
    clips: List<ClipPlay>,
    selections: Map<*, *>,
    scope: CoroutineScope,
    viewState: MutableState<MpvView?>,
    message: MutableState<String>,
    save: suspend (ClipPlay, Int) -> Unit,
    slot: Int,
) {
    val mpv = viewState.value?.mpv ?: return
    val index = mpv.get(MpvProperties.playlistPos).getOrNull()?.toInt() ?: 0
    val clip = clips.getOrNull(index) ?: return
    val sub = clip.subs.getOrNull(slot - 1) as? SubChoice
    (selections as MutableMap<Int, Int>)[index] = if (sub == null) 0 else slot
    if (sub == null) {
        mpv.command(MpvCommands.set(MpvProperties.sid, TrackSelection.No))
        scope.launch { InitialSeek(save, clip).run() }
    } else {
        if (sub.external && !sub.url.isNullOrBlank()) {
            mpv.command(MpvCommands.subAdd(sub.url, SubAddMode.Select, sub.label, sub.language))
        } else {
            val track = (mpv.get(MpvProperties.trackList).getOrNull() ?: emptyList())
                .filter { it.type == TrackType.Sub && it.isForced == sub.forced }
                .firstOrNull { matchesLanguage(it.lang, sub.language) }
            mpv.command(MpvCommands.set(MpvProperties.sid, track?.let { TrackSelection.Id(it.id) } ?: TrackSelection.No))
        }
        scope.launch { TrackRestorer(save, clip, sub).run() }
    }
    message.value = "Sous-titres : ${subtitleNameAtSelectionIndex(clip, if (sub == null) 0 else slot)}"
}
