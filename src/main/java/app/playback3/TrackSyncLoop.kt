/*
 * Polls an mpv view forever, reading the playlist position and track list each tick and looking up
 * the ClipPlay at that index. It enforces the clip's volume on every tick, but chooses audio and
 * subtitle tracks and applies the start seek only when a derived key changes. The sets and the
 * last key live only for one call, so each call starts with no entries marked as handled. The loop
 * never returns on its own; it ends only when the coroutine is cancelled during the delay or an
 * exception escapes.
 */
package app.playback3

import androidx.compose.runtime.MutableState
import app.media.ClipKind
import io.github.solrivo.libmpvkt.MpvCommands
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.SeekMode
import io.github.solrivo.libmpvkt.SeekPrecision
import io.github.solrivo.libmpvkt.SubAddMode
import io.github.solrivo.libmpvkt.TrackSelection
import io.github.solrivo.libmpvkt.TrackType
import io.github.solrivo.libmpvkt.getOrNull
import io.github.solrivo.libmpvkt.view.MpvView
import kotlinx.coroutines.delay

// Vérifie toutes les 250 ms l'entrée en cours de la playlist mpv et lui applique
// volume, pistes audio/sous-titres et position de départ.
suspend fun syncTracks(
    clips: List<ClipPlay>,
    volume: Float,
    viewState: MutableState<MpvView?>,
) {
    // The view is read once, so a view set later in viewState is never picked up, and a null view
    // ends the call at once.
    val view = viewState.value ?: return
    // Index de playlist déjà traités (sous-titre externe ajouté / position de départ appliquée).
    val loadedSubs = mutableSetOf<Int>()
    val seekedIndexes = mutableSetOf<Int>()

    var lastKey = ""
    while (true) {
        val mpv = view.mpv
        // If mpv is missing or the position can't be read, index 0 is used, so the first clip's
        // settings apply.
        val index = mpv?.get(MpvProperties.playlistPos)?.getOrNull()?.toInt() ?: 0
        val tracks = mpv?.get(MpvProperties.trackList)?.getOrNull() ?: emptyList()
        val clip = clips.getOrNull(index)
        // For example, index 2, three tracks, first track id 1 and subtitle URL u give "2:3:1:u".
        // A change to any of these four parts re-runs track selection.
        val key = "$index:${tracks.size}:${tracks.firstOrNull()?.id}:${clip?.subtitleUrl}"

        // Volume : les prérolls utilisent le volume demandé, les autres clips 100 %.
        if (clip != null) {
            // For example, a volume of 0.5 gives a target of 50.
            val target = if (clip.kind == ClipKind.PREROLL) (volume * 100).toInt() else 100
            val current = mpv?.getString("volume")?.toDoubleOrNull()
            // Only the whole-number part is compared, so a current volume of 49.7 reads as 49 and
            // is reset to 50. Errors from the set are swallowed.
            if (mpv == null || current == null || current.toInt() != target) {
                runCatching { mpv?.setString("volume", "$target") }
            }
        }

        // With no tracks reported yet, lastKey is not updated, so selection is tried again on the
        // next tick.
        if (clip != null && tracks.isNotEmpty() && key != lastKey) {

            // Clips that are not direct skip track selection but still get the start seek.
            if (clip.direct) {
                val trackMpv = view.mpv
                if (trackMpv != null) {
                    val audioLanguage = clip.audioLanguage.takeUnless { it.isBlank() }
                    if (audioLanguage != null) {
                        val audio = tracks.filter { it.type == TrackType.Audio }
                        // A default track in the wanted language is preferred. If no track
                        // matches, the audio track is left as mpv chose it.
                        val chosen = audio.firstOrNull { matchesLanguage(it.lang, audioLanguage) && it.isDefault }
                            ?: audio.firstOrNull { matchesLanguage(it.lang, audioLanguage) }
                        chosen?.let { track ->
                            trackMpv.command(MpvCommands.set(MpvProperties.aid, TrackSelection.Id(track.id)))
                        }
                    }

                    val subtitleUrl = clip.subtitleUrl
                    if (subtitleUrl.isNotBlank()) {
                        // Le sous-titre externe n'est ajouté qu'une fois par entrée de playlist.
                        if (loadedSubs.add(index)) {
                            val language = clip.textLanguage.ifBlank { "und" }
                            val label = clip.textLanguage.ifBlank { "und" }
                            trackMpv.command(MpvCommands.subAdd(subtitleUrl, SubAddMode.Select, language, label))
                        }
                    } else {
                        val mode = clip.textMode

                        // Any mode other than "off" or "forced" is treated as non-forced.
                        if (mode != "off") {
                            // En mode "forced", seules les pistes forcées sont retenues ; sinon seules les non forcées.
                            val forced = mode == "forced"
                            val textLanguage = clip.textLanguage
                            val subTracks = tracks.filter { it.type == TrackType.Sub }

                            val codec = clip.subtitleCodec

                            // D'abord une piste dont le codec contient celui demandé (si précisé), sinon toute piste de la bonne langue.
                            val track = subTracks.firstOrNull {
                                    matchesLanguage(it.lang, textLanguage) && it.isForced == forced &&
                                            (codec.isBlank() || it.codec.contains(codec))
                                }
                                ?: subTracks.firstOrNull {
                                    matchesLanguage(it.lang, textLanguage) && it.isForced == forced
                                }

                            if (track != null) {
                                trackMpv.command(MpvCommands.set(MpvProperties.sid, TrackSelection.Id(track.id)))
                            } else {
                                // If no track matches, subtitles are turned off instead of keeping
                                // mpv's own choice.
                                trackMpv.command(MpvCommands.set(MpvProperties.sid, TrackSelection.No))
                            }
                        } else {
                            trackMpv.command(MpvCommands.set(MpvProperties.sid, TrackSelection.No))
                        }
                    }
                }
            }

            val clipStart = clip.startMs
            // Because add returns false for an index already seen, each index is seeked once per
            // call, even if its key changes later. For example, 90000 ms becomes 90.0 s, and
            // keyframe precision can land near that point rather than on it.
            if (clipStart > 0 && seekedIndexes.add(index)) {
                view.seek(clipStart / 1000.0, SeekMode.Absolute, SeekPrecision.Keyframes)
            }
            lastKey = key
        }
        delay(250L)
    }
}
