package app.playback3

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import app.media.TrackType2
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler for the FR button. Every exit path calls markSwitchRequested, including those that
 * change nothing.
 */
class FrenchAudioSelector(
    private val player: ExoPlayer,
    private val tracks: List<ClipPlay>,
    private val selectedAudioIndexes: MutableMap<Int, String>,
    private val handledTrackIds: MutableSet<Int>,
    private val trackSwitchCounts: MutableMap<Int, Int>,
    private val onFrenchSelected: (ClipPlay) -> Unit,
    private val statusMessage: MutableState<String>,
    private val audioIndex: MutableState<Int>,
    private val pendingIds: MutableMap<Int, Int>,
    private val pendingLanguages: MutableMap<Int, String>,
    private val trackOffsetState: CoroutineScope,
    private val retryFlag: MutableState<Boolean>,
    private val ignoredStatus: MutableState<Boolean>,
    private val onSwitchDone: (sub: String, newTrack: String) -> Unit,
    private val onSwitchFailed: (sub: String, oldTarget: String, newTarget: String, errorMessage: String) -> Unit,
    private val onSwitchProgress: (sub: String, oldTarget: String, newTarget: String) -> Unit,
    private val groupIndexes: IntArray,
    private val suppressedFlag: MutableState<Boolean>,
    private val restartFlag: MutableState<Boolean>,
    private val finishScope: MutableIntState,
    // The server's part of the restart (stop the transcode, record the French stream on the part), as for the audio menu.
    private val server: (suspend (clip: ClipPlay, previousUrl: String, streamId: Int, subtitle: String?) -> Unit)? = null,
) : () -> Unit {
    override fun invoke() {
        val exoPlayer = player
        val id = exoPlayer.currentMediaItemIndex
        val selected = tracks.getOrNull(id)
        // No track for the current media item: nothing is switched.
        if (selected == null) {
            markSwitchRequested(restartFlag, finishScope);
            return
        }

        // The switch applies only to FEATURE items.
        if (selected.kind != TrackType2.FEATURE) {
            statusMessage.value = "Le bouton FR agit pendant le film"
            markSwitchRequested(restartFlag, finishScope);
            return
        }

        // An entry for this item means a French stream switch was already recorded.
        val alreadyFrenchApplied = selectedAudioIndexes[id] != null
        // A French group among the player's current tracks can be selected in the player without
        // changing the stream.
        val frenchMatch = findTrackGroup(exoPlayer, C.TRACK_TYPE_AUDIO) { matchesLanguage(it.language, "fr") }
        val tracking = statusMessage
        val setAudioIndex = audioIndex
        val setHandledIds = handledTrackIds
        val counts = trackSwitchCounts

        if (frenchMatch != null) {
            val audioGroups = exoPlayer
                .currentTracks
                .groups
                .filter { it.type == C.TRACK_TYPE_AUDIO }
            // True when a French audio track is already the selected one
            val alreadyHavingFrench = audioGroups.any { group ->
                (0 until group.length).any { index ->
                    group.isTrackSelected(index) && matchesLanguage(group.getTrackFormat(index).language, "fr")
                }
            }

            // Other audio overrides are cleared and audio is re-enabled, so the French override is
            // the one applied even if audio was disabled.
            if (!alreadyHavingFrench) {
                val parameters = exoPlayer.trackSelectionParameters
                    .buildUpon()
                    .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                    .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                    .addOverride(TrackSelectionOverride(frenchMatch.group, listOf(frenchMatch.index)))
                    .build()
                exoPlayer.trackSelectionParameters = parameters
            }

            if (!alreadyFrenchApplied) {
                setHandledIds.add(id)
            }
            counts[id] = selected.frStreamId
            updateSubtitleLabel(exoPlayer, tracks, counts, setHandledIds, selectedAudioIndexes, setAudioIndex)
            tracking.value = if (alreadyHavingFrench) "Audio déjà en français" else "Audio : français"
            // Called only when the selection actually changed.
            if (!alreadyHavingFrench) onFrenchSelected(selected)
            markSwitchRequested(restartFlag, finishScope);
            return
        }

        // With no French group in the player, a stream switch needs both a label and a positive
        // stream id.
        val language = selected.frUrl
        if (language.isBlank() || selected.frStreamId <= 0) {
            tracking.value = "Aucune piste française dans ce film"
            markSwitchRequested(restartFlag, finishScope);
            return
        }

        // The same label is already recorded for this item, so the switch would repeat.
        if (selectedAudioIndexes[id] == language) {
            tracking.value = "Audio déjà en français"
            markSwitchRequested(restartFlag, finishScope);
            return
        }

        if (!alreadyFrenchApplied) {
            // The URL already requests the French stream id, so no switch is needed.
            if (Uri.parse(selected.url).getQueryParameter("audioStreamID") == selected.frStreamId.toString()) {
                tracking.value = "Audio déjà en français"
                markSwitchRequested(restartFlag, finishScope);
                return
            }
        }

        val oldSubtitleLabel = resolveSubtitleLabel(
            pendingIds,
            pendingLanguages,
            id,
            selected,
            selected.frStreamId,
            selected.frUrl,
        )
        val newTrack = selected.frStreamId
        val oldTarget = "audio → FR (#$newTrack)"
        val progressOldTarget = oldTarget
        beginSubtitleSwitch(
            exoPlayer,
            selectedAudioIndexes,
            counts,
            pendingIds,
            pendingLanguages,
            trackOffsetState,
            tracking,
            retryFlag,
            ignoredStatus,
            onSwitchDone,
            onSwitchFailed,
            onSwitchProgress,
            tracks,
            groupIndexes,
            suppressedFlag,
            id,
            selected,
            oldSubtitleLabel,
            "Passage en français…",
            newTrack,
            "fr",
            progressOldTarget,
            null,
            server,
        )
        // The stream id is recorded after the switch starts, not after it succeeds.
        counts[id] = selected.frStreamId
        updateSubtitleLabel(exoPlayer, tracks, counts, setHandledIds, selectedAudioIndexes, setAudioIndex)
        markSwitchRequested(restartFlag, finishScope)

    }
}
