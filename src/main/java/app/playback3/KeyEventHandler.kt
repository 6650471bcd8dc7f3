package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import io.github.solrivo.libmpvkt.MpvCommands
import io.github.solrivo.libmpvkt.MpvProperties
import io.github.solrivo.libmpvkt.SeekMode
import io.github.solrivo.libmpvkt.SeekPrecision
import io.github.solrivo.libmpvkt.TrackSelection
import io.github.solrivo.libmpvkt.TrackType
import io.github.solrivo.libmpvkt.getOrNull
import io.github.solrivo.libmpvkt.view.MpvView
import kotlinx.coroutines.CoroutineScope

/**
 * Gestionnaire d'événements de touches : menu, panneau audio, panneau sous-titres,
 * affichage des commandes et recherche relative.
 *
 * @property playlist éléments de la liste de lecture.
 * @property controlsVisible vrai quand les commandes sont affichées.
 * @property onExit appelé par la touche retour quand les commandes sont masquées.
 * @property menuVisible vrai quand le menu ouvert par la touche de validation est affiché.
 * @property audioPanelVisible vrai quand le panneau audio est affiché.
 * @property panelIndex élément surligné du panneau ouvert.
 * @property audioSelections piste audio retenue par index de liste de lecture.
 * @property saveAudio reçoit l'élément mis à jour après choix d'une piste audio.
 * @property viewState état portant la `MpvView`.
 * @property status message de retour affiché après un choix audio.
 * @property subtitlePanelVisible vrai quand le panneau sous-titres est affiché.
 * @property subtitleSelections transmis à [selectSubtitle].
 * @property scope périmètre transmis à [selectSubtitle].
 * @property saveSubtitle rappel transmis à [selectSubtitle].
 * @property index index courant dans la liste de lecture.
 * @property hideCounter compteur d'interactions pendant l'affichage des commandes.
 */
class KeyEventHandler(
    private val playlist: List<ClipPlay>,
    private val controlsVisible: MutableState<Boolean>,
    private val onExit: () -> Unit,
    private val menuVisible: MutableState<Boolean>,
    private val audioPanelVisible: MutableState<Boolean>,
    private val panelIndex: MutableIntState,
    private val audioSelections: SnapshotStateMap<Int, Int?>,
    private val saveAudio: (ClipPlay) -> Unit,
    private val viewState: MutableState<MpvView?>,
    private val status: MutableState<String>,
    private val subtitlePanelVisible: MutableState<Boolean>,
    private val subtitleSelections: Map<*, *>,
    private val scope: CoroutineScope,
    private val saveSubtitle: suspend (ClipPlay, Int) -> Unit,
    private val index: MutableIntState,
    private val hideCounter: MutableIntState,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // These three key codes count as validation, both on release and on press.
        val isSelectKey = event.key == Key.DirectionCenter ||
            event.key == Key.Enter ||
            event.key == Key.NumPadEnter

        // Release events are handled here; only press events go on below.
        if (event.type == KeyEventType.KeyUp) {
            // Relâchement : la validation ferme le menu ou applique le choix du panneau ouvert.
            if (isSelectKey && menuVisible.value) {
                menuVisible.value = false
                return true
            }
            if (audioPanelVisible.value) {
                if (isSelectKey) {
                    // The highlighted index is read before the panel is hidden.
                    val selected = panelIndex.intValue
                    audioPanelVisible.value = false
                    val mpv = viewState.value?.mpv
                    if (mpv != null) {
                        // Without a playlist position from mpv, item 0 is used.
                        val pos = mpv.get(MpvProperties.playlistPos).getOrNull()?.toInt() ?: 0
                        val track = playlist.getOrNull(pos)
                        if (track != null) {
                            val audioTracks = track.audios
                            val option = audioTracks.getOrNull(selected)
                            if (option != null) {
                                val mpvAudioTracks = (mpv.get(MpvProperties.trackList).getOrNull() ?: emptyList())
                                    .filter { it.type == TrackType.Audio }
                                // Les pistes mpv ne sont reliées aux options que si leur nombre est identique.
                                if (mpvAudioTracks.size == audioTracks.size) {
                                    // Options map to mpv audio tracks by position: option 1
                                    // selects the id of the second mpv audio track.
                                    mpv.command(
                                        MpvCommands.set(MpvProperties.aid,
                                            TrackSelection.Id(mpvAudioTracks[selected].id)))
                                    // Keyed by mpv's playlist position, not by index.
                                    audioSelections.put(pos, option.id)
                                    status.value = "Audio : ${option.label}"
                                    saveAudio(track.copy(audioStart = option.id))
                                } else {
                                    status.value = "Choix de piste impossible dans ce flux"
                                }
                            }
                        }
                    }
                }
                // Every release while the audio panel is open is consumed, even when no track
                // could be chosen.
                return true
            }
            if (subtitlePanelVisible.value) {
                if (isSelectKey) {
                    subtitlePanelVisible.value = false
                    // The panel index is passed as it stands; hiding the panel does not reset it.
                    selectSubtitle(playlist, subtitleSelections, scope, viewState, status, saveSubtitle, panelIndex.intValue)
                }
                return true
            }
            return false
        }

        // Events that are neither release nor press are not consumed.
        if (event.type != KeyEventType.KeyDown) return false

        if (!audioPanelVisible.value && !subtitlePanelVisible.value) {
            // Appui sans panneau ouvert : retour, validation ou recherche de 30 s.
            val key = event.key
            if (key == Key.Back || key == Key.Escape) {
                // Back first hides the controls; only a press with the controls already hidden
                // exits.
                if (controlsVisible.value) controlsVisible.value = false else onExit()
                return true
            }
            if (key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter) {
                if (controlsVisible.value) {
                    // With controls shown, the key counts as an interaction and returns false,
                    // leaving it unconsumed.
                    setInteractionCount(hideCounter, hideCounter.intValue + 1)
                    return false
                }
                // With controls hidden, validation shows them and opens the menu.
                showControls(controlsVisible, hideCounter)
                menuVisible.value = true
                return true
            }
            if (key == Key.DirectionLeft) {
                if (controlsVisible.value) {
                    setInteractionCount(hideCounter, hideCounter.intValue + 1)
                    return false
                }
                // Keyframe precision may land some distance from exactly 30 s back.
                viewState.value?.seek(-30.0, SeekMode.Relative, SeekPrecision.Keyframes)
                return true
            }
            if (key == Key.DirectionRight) {
                if (controlsVisible.value) {
                    setInteractionCount(hideCounter, hideCounter.intValue + 1)
                    return false
                }
                viewState.value?.seek(30.0, SeekMode.Relative, SeekPrecision.Keyframes)
                return true
            }
            if (controlsVisible.value) {
                // Other keys are never consumed; they count as interactions only while the
                // controls are shown.
                setInteractionCount(hideCounter, hideCounter.intValue + 1)
            }
            return false
        }

        // Appui avec un panneau ouvert : navigation haut/bas bornée, retour ferme les panneaux.
        val size = if (audioPanelVisible.value) {
            // The size comes from index, while the audio choice on release uses mpv's
            // playlist position.
            playlist.getOrNull(index.intValue)?.audios?.size ?: 0
        } else {
            // Les sous-titres plus une entrée supplémentaire.
            (playlist.getOrNull(index.intValue)?.subs?.size ?: 0) + 1
        }
        val key = event.key
        if (key == Key.DirectionUp) {
            val previous = panelIndex.intValue - 1
            // Clamped at 0, so up on the first entry stays on it.
            panelIndex.intValue = if (previous >= 0) previous else 0
        } else if (key == Key.DirectionDown) {
            val next = panelIndex.intValue + 1
            // An empty list gives a last index of 0. With size 3 the index never exceeds 2.
            val last = if (size - 1 >= 0) size - 1 else 0
            panelIndex.intValue = if (next > last) last else next
        } else if (key == Key.Back || key == Key.Escape) {
            // Back closes both panels at once.
            audioPanelVisible.value = false
            subtitlePanelVisible.value = false
        }
        // Every press with a panel open is consumed, including keys with no action here.
        return true
    }
}
