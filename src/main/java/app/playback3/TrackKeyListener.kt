/*
 * Routes remote-control and keyboard events on the player screen as a function object that returns
 * true when it consumes the event. A confirm key's release commits the focused row of an open
 * audio or subtitle menu, or it swallows the release that follows the press that showed the
 * controls. A key press with no menu open drives Back, showing the controls and ±30 s seeks, and
 * with a menu open it moves menuFocus. Most state is held in Compose states and in maps keyed by
 * media item index, supplied by the caller and shared with the stream-switch helpers.
 * pendingSwitch ties the two phases together: it is set on a confirm key press and cleared on that
 * key's release.
 */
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
    private val controlsVisible: MutableState<Boolean>,
    private val close: () -> Unit,
    private val pendingSwitch: MutableState<Boolean>,
    private val audioMenuOpen: MutableState<Boolean>,
    private val menuFocus: MutableIntState,
    private val streamUrls: MutableMap<Int, String>,
    private val switchedInPlayer: MutableSet<Int>,
    private val streamIds: MutableMap<Int, Int>,
    private val onAudioChosen: (ClipPlay) -> Unit,
    private val audioIndex: MutableState<Int>,
    private val status: MutableState<String>,
    private val subtitleIds: MutableMap<Int, Int>,
    private val subtitleLanguages: MutableMap<Int, String>,
    private val scope: CoroutineScope,
    private val retryFlag: MutableState<Boolean>,
    private val ignoredStatus: MutableState<Boolean>,
    private val onSwitchDone: (sub: String, newTrack: String) -> Unit,
    private val onSwitchFailed: (sub: String, oldTarget: String, newTarget: String, errorMessage: String) -> Unit,
    private val onSwitchProgress: (sub: String, oldTarget: String, newTarget: String) -> Unit,
    private val groupIndexes: IntArray,
    private val suppressed: MutableState<Boolean>,
    private val subtitleMenuOpen: MutableState<Boolean>,
    private val clipIndex: Map<Int, Int>,
    private val hideCounter: MutableIntState,
    // The server's part of a stream switch (stop the transcode, record the stream), run before the clip reloads.
    private val server: (suspend (clip: ClipPlay, previousUrl: String, streamId: Int, subtitle: String?) -> Unit)? = null,
) : (KeyEvent) -> Boolean {
    // Returning false lets other key handlers see the event. Only KeyUp and KeyDown are handled,
    // and any other event type returns false.
    override operator fun invoke(event: KeyEvent): Boolean {
        val pressed =
            event.key == Key.DirectionCenter || event.key == Key.Enter || event.key == Key.NumPadEnter
        if (event.type == KeyEventType.KeyUp) {
            // pendingSwitch is only set by a confirm key press that revealed the controls.
            // Consuming its release here keeps that same key from also selecting a menu row.
            if (pressed && pendingSwitch.value) {
                pendingSwitch.value = false
                return true
            }
            if (audioMenuOpen.value) {
                if (pressed) {
                    // The focused row indexes clip.audios. getOrNull turns a missing clip or an
                    // out-of-range focus into a no-op, but the release is still consumed.
                    val idx = menuFocus.intValue
                    val itemIndex = player.currentMediaItemIndex
                    val clip = clips.getOrNull(itemIndex)
                    val audio = clip?.audios?.getOrNull(idx)
                    if (clip != null && audio != null) {
                        audioMenuOpen.value = false
                        // groups[idx] is treated as the track group for audios[idx]. The size
                        // check below is the only guard on that pairing.
                        val groups = player.currentTracks.groups.filter { it.mediaTrackGroup.type == C.TRACK_TYPE_AUDIO }
                        val currentStream = streamUrls[itemIndex]
                        val targetId = audio.id
                        val newLabel = audio.label
                        // Flux direct exposant toutes les pistes : simple override ExoPlayer, sans rechargement.
                        val useFastTrackOverride =
                            currentStream == null &&
                                clip.direct &&
                                groups.size == clip.audios.size &&
                                groups[idx].isTrackSupported(0)
                        // Rebuilds the selection parameters by clearing any earlier audio
                        // override, re-enabling audio and forcing track 0 of the chosen group. For
                        // example, with 3 audios, 3 groups and focus 1, group 1 plays.
                        if (useFastTrackOverride) {
                            player.trackSelectionParameters = player.trackSelectionParameters
                                .buildUpon()
                                .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                                .setOverrideForType(TrackSelectionOverride(groups[idx].mediaTrackGroup, 0))
                                .build()
                            // The switch bookkeeping is updated before updateAudioIndex runs, so
                            // that call reads the new choice for this item.
                            switchedInPlayer.remove(itemIndex)
                            streamIds[itemIndex] = targetId
                            updateAudioIndex(player, clips, streamIds, switchedInPlayer, streamUrls, audioIndex)
                            status.value = "Audio : $newLabel"
                            // The callback gets a copy carrying the chosen id in frStreamId. The
                            // clips list itself is not changed.
                            onAudioChosen(clip.copy(frStreamId = audio.id))
                        } else {
                            // A recorded stream URL for this item is compared with the audio's
                            // url. Otherwise the audioStreamID query parameter of the clip URL is
                            // compared with the id. For example, "…?audioStreamID=12" with
                            // audio.id 12 counts as already selected.
                            val alreadySelected = if (streamUrls[itemIndex] != null) {
                                streamUrls[itemIndex] == audio.url
                            } else {
                                Uri.parse(clip.url).getQueryParameter("audioStreamID") == targetId.toString()
                            }
                            if (alreadySelected) {
                                // Only the status changes; no reload and no bookkeeping update
                                // happens.
                                status.value = "Déjà sur cette piste"
                            } else {
                                switchedInPlayer.remove(itemIndex)
                                // The URL is built from this item's recorded subtitle id and
                                // language maps together with the chosen audio id and url.
                                val url = audioSwitchUrl(subtitleIds, subtitleLanguages, itemIndex, clip, audio.id, audio.url)
                                val loadingMsg = "Audio : $newLabel…"
                                val target = "audio → $newLabel (#${audio.id})"
                                beginStreamSwitch(
                                    player, streamUrls, streamIds, subtitleIds, subtitleLanguages, scope,
                                    status, retryFlag, ignoredStatus, onSwitchDone, onSwitchFailed, onSwitchProgress,
                                    clips, groupIndexes, suppressed, itemIndex, clip, url, loadingMsg, audio.id,
                                    audio.language, target, null, server
                                )
                                // The selection is recorded after beginStreamSwitch is called, and the
                                // UI state is synced from it.
                                streamIds[itemIndex] = targetId
                                updateAudioIndex(player, clips, streamIds, switchedInPlayer, streamUrls, audioIndex)
                            }
                        }
                    }
                }
                // While the audio menu is open, every key release is consumed, whether or not it
                // is a confirm key.
                return true
            }
            if (subtitleMenuOpen.value) {
                if (pressed) {
                    subtitleMenuOpen.value = false
                    // Focus can reach subs.size, one past the last subtitle, because the subtitle
                    // list has the extra Off row counted below.
                    val idx = menuFocus.intValue
                    selectSubtitle(
                        player, clips, streamUrls, subtitleIds, clipIndex, scope, subtitleLanguages,
                        streamIds, status, onSwitchProgress, groupIndexes, retryFlag, ignoredStatus, onSwitchDone,
                        onSwitchFailed, suppressed, idx, server
                    )
                }
                return true
            }
            // A release with no menu open and no pending switch goes on to other handlers.
            return false
        }
        // From here on only key presses are handled.
        if (event.type != KeyEventType.KeyDown) {
            return false
        }
        if (!audioMenuOpen.value && !subtitleMenuOpen.value) {
            val keyPress = event.key
            if (keyPress == Key.Back || keyPress == Key.Escape) {
                // The first Back only hides the controls. A second Back runs close.
                if (controlsVisible.value) {
                    controlsVisible.value = false
                } else {
                    close()
                }
                return true
            }
            // With the controls hidden, a confirm key shows them and sets pendingSwitch, so the
            // release at the top of the method is swallowed.
            if (keyPress == Key.DirectionCenter || keyPress == Key.Enter || keyPress == Key.NumPadEnter) {
                if (controlsVisible.value) {
                    // While the controls show, the key bumps hideCounter and returns false, so other handlers
                    // still receive it.
                    hideCounter.intValue += 1
                    return false
                }
                showControls(controlsVisible, hideCounter)
                pendingSwitch.value = true
                return true
            }
            // Left and Right seek only while the controls are hidden. While the controls show,
            // these keys bump hideCounter and return false instead.
            if (keyPress == Key.DirectionLeft) {
                if (controlsVisible.value) {
                    hideCounter.intValue += 1
                    return false
                }
                // The rewind is clamped at zero. For example, from 12 000 ms it seeks to 0, not to
                // -18 000.
                val rewindTarget = (player.currentPosition - 30000).coerceAtLeast(0L)
                player.seekTo(rewindTarget)
                return true
            }
            if (keyPress == Key.DirectionRight) {
                if (controlsVisible.value) {
                    hideCounter.intValue += 1
                    return false
                }
                // The forward seek is current position plus 30 000 ms, with no upper bound applied
                // here.
                val forwardTarget = player.currentPosition + 30000
                player.seekTo(forwardTarget)
                return true
            }
            // While the controls show, any other key also bumps hideCounter.
            if (controlsVisible.value) {
                hideCounter.intValue += 1
            }
            // Keys not handled above are left for other handlers.
            return false
        }
        // Menu ouvert : navigation dans la liste (sous-titres : « Off » en plus).
        val item = clips.getOrNull(player.currentMediaItemIndex)
        // Audio rows equal audios.size, and subtitle rows equal subs.size plus one for Off. For
        // example, 2 subtitles give 3 rows, so focus runs from 0 to 2.
        val itemCount =
            if (audioMenuOpen.value) {
                item?.audios?.size ?: 0
            } else {
                (item?.subs?.size ?: 0) + 1
            }
        when (event.key) {
            Key.DirectionUp -> {
                val previous = menuFocus.intValue - 1
                // Up stops at the first row.
                menuFocus.intValue = if (previous >= 0) previous else 0
            }
            Key.DirectionDown -> {
                val next = menuFocus.intValue + 1
                // bottom falls back to 0 for an empty list, so focus never goes negative. With 3
                // rows bottom is 2, and Down at row 2 stays at 2.
                val bottom = if (itemCount - 1 >= 0) itemCount - 1 else 0
                menuFocus.intValue = if (next > bottom) bottom else next
            }
            // Back only closes the menus. close is never called while a menu is open.
            Key.Back, Key.Escape -> {
                audioMenuOpen.value = false
                subtitleMenuOpen.value = false
            }
            else -> {}
        }
        // Every key press while a menu is open is consumed, including unlisted keys, so seek and
        // Back-to-close never fire behind a menu.
        return true
    }

}
