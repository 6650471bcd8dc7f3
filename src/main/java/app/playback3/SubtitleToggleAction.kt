/*
 * Handles one press of a subtitle control. For a FEATURE clip with its own subs at the current
 * media index, it hands the job to applyTrackForEpisode and returns. Otherwise it cycles the
 * player's supported text tracks, ending with text off, applies the new selection and writes a
 * French label into status. The state fields are shared with the caller, which observes these
 * writes.
 */
package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import app.media.ClipKind

import java.util.Locale

@UnstableApi
internal class SubtitleToggleAction(
    val clips: List<ClipPlay>,
    val player: ExoPlayer,
    val controlsVisible: MutableState<Boolean>,
    val status: MutableState<String>,
    val subtitleSelections: MutableMap<Int, LastTrackSelection>,
    val episodeHideCounter: MutableIntState,
    val subtitleVersion: MutableState<Int>,
    val subtitlesOff: MutableState<Boolean>,
    val subtitleSlot: MutableState<Int?>,
    val hideCounter: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        val activeMediaIndex = player.currentMediaItemIndex
        // elementAtOrNull gives null when the index is beyond clips, which skips the delegation.
        val activeTrack = clips.elementAtOrNull(activeMediaIndex)
        // Tracks with their own subs are handled by applyTrackForEpisode. The early return also
        // skips the subtitleSlot update and the final showControls.
        if (activeTrack != null && activeTrack.kind == ClipKind.FEATURE && activeTrack.subs.isNotEmpty()) {
            // This call gets episodeHideCounter; hideCounter is used only by the final
            // showControls.
            applyTrackForEpisode(player, clips, controlsVisible, status, subtitleSelections,
                episodeHideCounter, subtitleVersion, subtitlesOff, false)
            return
        }

        val stableMediaIndex = player.currentMediaItemIndex
        val mediaItem = clips.elementAtOrNull(stableMediaIndex)

        // A null clip leaves status unchanged, but the controls are still shown.
        if (mediaItem != null) {
            if (mediaItem.kind == ClipKind.FEATURE && mediaItem.subs.isNotEmpty()) {
                val currentSavedIndex = subtitleSlot.value
                    ?: computeRegisteredSubtitleIndexForMedia(subtitleSelections, stableMediaIndex, mediaItem)

                val nextSubtitleIndex = (currentSavedIndex + 1) % (mediaItem.subs.size + 1)
                subtitleSlot.value = nextSubtitleIndex
                val subtitleName = subtitleNameAtSelectionIndex(mediaItem, nextSubtitleIndex)
                status.value = "Sous-titres : $subtitleName"
            } else {
                // Cycle through the stream's supported text tracks, then switch text off
                val exoSubtitleGroups = player.currentTracks.groups
                    .flatMap { group ->
                        if (group.mediaTrackGroup.type != C.TRACK_TYPE_TEXT) return@flatMap emptyList()
                        (0 until group.length)
                            .filter { index -> group.isTrackSupported(index) }
                            .map { it to group }
                    }

                // The candidates are pairs of (track index, group) for each supported text track,
                // in group order; unsupported tracks never take part in the cycle.
                val label = if (exoSubtitleGroups.isNotEmpty()) {
                    val subsDisabled = player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)
                    val textOverride = player.trackSelectionParameters.overrides.values
                        .firstOrNull { it.mediaTrackGroup.type == C.TRACK_TYPE_TEXT }

                    // When text is disabled the position is −1. Otherwise an existing text
                    // override is matched by group and index, or else the player's own selection
                    // is used; no match also gives −1.
                    val selectedExoIdx = if (subsDisabled) -1 else {
                        exoSubtitleGroups.indexOfFirst { (trackIndex, group) ->
                            if (textOverride != null) {
                                textOverride.mediaTrackGroup == group.mediaTrackGroup && textOverride.trackIndices.contains(trackIndex)
                            } else {
                                group.isTrackSelected(trackIndex)
                            }
                        }
                    }

                    // Example with 3 tracks: off or no match → 0, 0 → 1, 2 → 3, and 3 ≥ size turns
                    // text off, so the cycle runs off → 0 → 1 → 2 → off.
                    val nextExoIdx = if (selectedExoIdx < 0) 0 else selectedExoIdx + 1

                    // Clearing the text overrides first leaves at most the one override added
                    // below.
                    val builder = player.trackSelectionParameters.buildUpon()
                        .clearOverridesOfType(C.TRACK_TYPE_TEXT)

                    if (nextExoIdx >= exoSubtitleGroups.size) {
                        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                        "Sous-titres : désactivés"
                    } else {
                        val (trackIndex, group) = exoSubtitleGroups[nextExoIdx]
                        builder.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                            .addOverride(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))

                        val format = group.getTrackFormat(trackIndex)
                        // A tag such as "pt-BR" is cut to "pt"; a null language gives "" and falls
                        // to the label branch.
                        val langCode = format.language?.split('-')?.firstOrNull() ?: ""
                        val languageName = when {
                            // Blank or "und" codes use the format's label, or "Sous-titre" when
                            // that label is blank.
                            langCode.isBlank() || langCode == "und" -> format.label.orEmpty().ifBlank { "Sous-titre" }
                            else -> {
                                // The display name is in French with its first letter uppercased;
                                // a blank name falls back to the uppercased code.
                                val displayLang = Locale(langCode).getDisplayLanguage(Locale.FRENCH)
                                displayLang
                                    .replaceFirstChar { it.toString().uppercase(Locale.ROOT) }
                                    .takeIf { it.isNotBlank() } ?: langCode.uppercase(Locale.ROOT)
                            }
                        }
                        val forcedSuffix = if ((format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0) " (forcés)" else ""
                        "Sous-titres : $languageName$forcedSuffix"
                    }.also {
                        // Runs after either label is chosen, so both disabling and selecting are
                        // written back; with no candidates the player's parameters stay as they
                        // were.
                        player.trackSelectionParameters = builder.build()
                    }
                } else {
                    "Aucun sous-titre disponible dans ce flux"
                }

                status.value = label
            }
        }

        showControls(
            controlsVisible,
            hideCounter,
        )
    }
}
