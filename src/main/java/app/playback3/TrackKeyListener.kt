package app.playback3

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope

// Touches du lecteur : menus audio / sous-titres, seek ±30 s et retour.
class TrackKeyListener(
    private val clips: List<ClipPlay>,
    private val player: ExoPlayer,
    private val seekEnabled: MutableState<Boolean>,
    private val backAction: () -> Unit,
    private val pendingSwitch: MutableState<Boolean>,
    private val audioMenuOpen: MutableState<Boolean>,
    private val focusIndex: MutableIntState,
    private val audioStreamIds: MutableMap<Int, String>,
    private val removedStreams: MutableSet<Int>,
    private val selectedStreams: MutableMap<Int, Int>,
    private val onClipChanged: (ClipPlay) -> Unit,
    private val subtitleState: MutableState<Int>,
    private val toastMessage: MutableState<String>,
    private val audioStreamMap: MutableMap<Int, Int>,
    private val subtitleMap: MutableMap<Int, String>,
    private val overlay: CoroutineScope,
    private val pauseState: MutableState<Boolean>,
    private val trackState: MutableState<Boolean>,
    private val timeline: (sub: String, newTrack: String) -> Unit,
    private val seekController: (sub: String, oldTarget: String, newTarget: String, errorMessage: String) -> Unit,
    private val videoOption: (sub: String, oldTarget: String, newTarget: String) -> Unit,
    private val streamIds: IntArray,
    private val seekState: MutableState<Boolean>,
    private val subtitleMenuOpen: MutableState<Boolean>,
    private val clipIndex: Map<Int, Int>,
    private val indexHolder: MutableIntState,
    // The server's part of a stream switch (stop the transcode, record the stream), run before the clip reloads.
    private val server: (suspend (clip: ClipPlay, previousUrl: String, streamId: Int, subtitle: String?) -> Unit)? = null,
) : (KeyEvent) -> Boolean {
    override operator fun invoke(event: KeyEvent): Boolean {
        val pressed =
            event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter
        // Releases are handled apart from presses. The release of the Enter whose press set
        // pendingSwitch is swallowed here, so it never reaches a menu that press may have opened.
        if (event.type == KeyEventType.KeyUp) {
            if (pressed && pendingSwitch.value) {
                pendingSwitch.value = false
                return true
            }
            if (audioMenuOpen.value) {
                if (pressed) {
                    val idx = focusIndex.intValue
                    val itemIndex = player.currentMediaItemIndex
                    val clip = clips.getOrNull(itemIndex)
                    val audio = clip?.audios?.getOrNull(idx)
                    // With no clip or a focus index past the audio list, the menu stays open, yet
                    // the release is still consumed at the end of this block.
                    if (clip != null && audio != null) {
                        audioMenuOpen.value = false
                        val groups = player.currentTracks.groups.filter { it.mediaTrackGroup.type == C.TRACK_TYPE_AUDIO }
                        val currentStream = audioStreamIds[itemIndex]
                        val targetId = audio.id
                        val newLabel = audio.label
                        // Flux direct exposant toutes les pistes : simple override ExoPlayer, sans rechargement.
                        val useFastTrackOverride =
                            currentStream == null &&
                                clip.direct &&
                                groups.size == clip.audios.size &&
                                groups[idx].isTrackSupported(0)
                        if (useFastTrackOverride) {
                            // Clears any earlier audio override and re-enables audio before
                            // pinning track 0 of the chosen group.
                            player.trackSelectionParameters = player.trackSelectionParameters
                                .buildUpon()
                                .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                                .setOverrideForType(TrackSelectionOverride(groups[idx].mediaTrackGroup, 0))
                                .build()
                            removedStreams.remove(itemIndex)
                            selectedStreams[itemIndex] = targetId
                            updateSubtitleLabel(player, clips, selectedStreams, removedStreams, audioStreamIds, subtitleState)
                            toastMessage.value = "Audio : $newLabel"
                            onClipChanged(clip.copy(frStreamId = audio.id))
                        } else {
                            // With a recorded stream URL, that URL is compared. Otherwise the clip
                            // URL's audioStreamID parameter tells which track is playing.
                            val alreadySelected = if (audioStreamIds[itemIndex] != null) {
                                audioStreamIds[itemIndex] == audio.url
                            } else {
                                Uri.parse(clip.url).getQueryParameter("audioStreamID") == targetId.toString()
                            }
                            if (alreadySelected) {
                                toastMessage.value = "Déjà sur cette piste"
                            } else {
                                removedStreams.remove(itemIndex)
                                val url = resolveSubtitleLabel(audioStreamMap, subtitleMap, itemIndex, clip, audio.id, audio.url)
                                val loadingMsg = "Audio : $newLabel…"
                                val container = "audio → $newLabel (#${audio.id})"
                                beginSubtitleSwitch(
                                    player, audioStreamIds, selectedStreams, audioStreamMap, subtitleMap, overlay,
                                    toastMessage, pauseState, trackState, timeline, seekController, videoOption,
                                    clips, streamIds, seekState, itemIndex, clip, url, loadingMsg, audio.id,
                                    audio.language, container, null, server
                                )
                                // The selection is recorded after reloadStream is called, and the
                                // UI state is synced from it.
                                selectedStreams[itemIndex] = targetId
                                updateSubtitleLabel(player, clips, selectedStreams, removedStreams, audioStreamIds, subtitleState)
                            }
                        }
                    }
                }
                // While the audio menu is open, every release is consumed, whichever key it is.
                return true
            }
            if (subtitleMenuOpen.value) {
                if (pressed) {
                    subtitleMenuOpen.value = false
                    val idx = focusIndex.intValue
                    selectSubtitle(
                        player, clips, audioStreamIds, audioStreamMap, clipIndex, overlay, subtitleMap,
                        selectedStreams, toastMessage, videoOption, streamIds, pauseState, trackState, timeline,
                        seekController, seekState, idx, server
                    )
                }
                return true
            }
            return false
        }
        // Past this point only presses are handled. Other event types pass through unconsumed.
        if (event.type != KeyEventType.KeyDown) {
            return false
        }
        if (!audioMenuOpen.value && !subtitleMenuOpen.value) {
            val keyPress = event.key
            if (keyPress == Key.Back || keyPress == Key.Escape) {
                // The first Back only leaves seek mode. A second Back runs backAction.
                if (seekEnabled.value) {
                    seekEnabled.value = false
                } else {
                    backAction()
                }
                return true
            }
            if (keyPress == Key.DirectionCenter || keyPress == Key.Enter || keyPress == Key.NumPadEnter) {
                if (seekEnabled.value) {
                    // In seek mode the key bumps indexHolder and returns false, so other handlers
                    // still receive it.
                    indexHolder.intValue += 1
                    return false
                }
                markSwitchRequested(seekEnabled, indexHolder)
                pendingSwitch.value = true
                return true
            }
            if (keyPress == Key.DirectionLeft) {
                if (seekEnabled.value) {
                    indexHolder.intValue += 1
                    return false
                }
                // Rewind stops at 0. At 12000 ms the target is 0, and at 45000 ms it is 15000.
                val rewindTarget = (player.currentPosition - 30000).coerceAtLeast(0L)
                player.seekTo(rewindTarget)
                return true
            }
            if (keyPress == Key.DirectionRight) {
                if (seekEnabled.value) {
                    indexHolder.intValue += 1
                    return false
                }
                // Unlike rewind, this target is not clamped here.
                val mainComp = player.currentPosition + 30000
                player.seekTo(mainComp)
                return true
            }
            // In seek mode any other key also bumps indexHolder.
            if (seekEnabled.value) {
                indexHolder.intValue += 1
            }
            return false
        }
        // Menu ouvert : navigation dans la liste (sous-titres : « Off » en plus).
        val item = clips.getOrNull(player.currentMediaItemIndex)
        val itemCount =
            if (audioMenuOpen.value) {
                item?.audios?.size ?: 0
            } else {
                (item?.subs?.size ?: 0) + 1
            }
        when (event.key) {
            Key.DirectionUp -> {
                val previous = focusIndex.intValue - 1
                focusIndex.intValue = if (previous >= 0) previous else 0
            }
            Key.DirectionDown -> {
                val next = focusIndex.intValue + 1
                // Bottom is kept at 0 for an empty list. For example, 3 subtitles plus Off give 4
                // items, so bottom is 3.
                val bottom = if (itemCount - 1 >= 0) itemCount - 1 else 0
                focusIndex.intValue = if (next > bottom) bottom else next
            }
            // Back only closes the menus. backAction is never called while a menu is open.
            Key.Back, Key.Escape -> {
                audioMenuOpen.value = false
                subtitleMenuOpen.value = false
            }
            else -> {}
        }
        // Every press is consumed while a menu is open.
        return true
    }

}
