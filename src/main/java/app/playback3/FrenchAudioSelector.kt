/*
 * Handles the FR button by switching the current feature clip's audio to French. When the player
 * already has a French audio track, it applies a track-selection override in place. Otherwise it
 * hands a stream restart on the clip's French URL and stream id to beginStreamSwitch. Both paths
 * store the French stream id in streamIds and recompute audioIndex, and status gets a French
 * message saying what happened. Per-item maps are keyed by media item index, and a streamUrls
 * entry is read as proof that a stream switch was already made.
 */
package app.playback3

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import app.media.ClipKind
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler for the FR button. Every exit path calls showControls, including those that
 * change nothing.
 */
class FrenchAudioSelector(
    private val player: ExoPlayer,
    private val clips: List<ClipPlay>,
    private val streamUrls: MutableMap<Int, String>,
    private val switchedInPlayer: MutableSet<Int>,
    private val streamIds: MutableMap<Int, Int>,
    private val onFrenchSelected: (ClipPlay) -> Unit,
    private val status: MutableState<String>,
    private val audioIndex: MutableState<Int>,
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
    private val controlsVisible: MutableState<Boolean>,
    private val hideCounter: MutableIntState,
    // The server's part of the restart (stop the transcode, record the French stream on the part), as for the audio menu.
    private val server: (suspend (clip: ClipPlay, previousUrl: String, streamId: Int, subtitle: String?) -> Unit)? = null,
) : () -> Unit {
    /**
     * Runs as the click lambda; id is the current media item index and keys every per-item map and
     * set used below.
     */
    override fun invoke() {
        val id = player.currentMediaItemIndex
        val selected = clips.getOrNull(id)
        // An index outside clips leaves everything unchanged apart from showing the controls.
        if (selected == null) {
            showControls(controlsVisible, hideCounter);
            return
        }

        // Only FEATURE clips can be switched; trailers and other kinds get an explanatory status
        // instead.
        if (selected.kind != ClipKind.FEATURE) {
            status.value = "Le bouton FR agit pendant le film"
            showControls(controlsVisible, hideCounter);
            return
        }

        // Decides whether switchedInPlayer gets marked and whether the URL query check below is
        // skipped.
        val alreadyFrenchApplied = streamUrls[id] != null
        // A non-null match carries the track group and track index that the override below
        // selects.
        val frenchMatch = findTrackGroup(player, C.TRACK_TYPE_AUDIO) { matchesLanguage(it.language, "fr") }

        if (frenchMatch != null) {
            val audioGroups = player
                .currentTracks
                .groups
                .filter { it.type == C.TRACK_TYPE_AUDIO }
            // True when a French audio track is already the selected one
            val alreadyHavingFrench = audioGroups.any { group ->
                (0 until group.length).any { index ->
                    group.isTrackSelected(index) && matchesLanguage(group.getTrackFormat(index).language, "fr")
                }
            }

            // The parameters are rewritten only when French is not already selected, so a repeated
            // press keeps the current selection. Clearing earlier audio overrides and re-enabling
            // audio leaves the French track as the only override.
            if (!alreadyHavingFrench) {
                val parameters = player.trackSelectionParameters
                    .buildUpon()
                    .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                    .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false)
                    .addOverride(TrackSelectionOverride(frenchMatch.group, listOf(frenchMatch.index)))
                    .build()
                player.trackSelectionParameters = parameters
            }

            // Items that already went through a stream switch are not marked as switched in the
            // player.
            if (!alreadyFrenchApplied) {
                switchedInPlayer.add(id)
            }
            // This is stored even when French was already selected, so updateAudioIndex always
            // sees the French stream id.
            streamIds[id] = selected.frStreamId
            updateAudioIndex(player, clips, streamIds, switchedInPlayer, streamUrls, audioIndex)
            status.value = if (alreadyHavingFrench) "Audio déjà en français" else "Audio : français"
            // The callback fires only when an override was actually applied.
            if (!alreadyHavingFrench) onFrenchSelected(selected)
            showControls(controlsVisible, hideCounter);
            return
        }

        // With no French group in the player, a stream switch needs both a URL and a positive
        // stream id.
        val frenchUrl = selected.frUrl
        if (frenchUrl.isBlank() || selected.frStreamId <= 0) {
            status.value = "Aucune piste française dans ce film"
            showControls(controlsVisible, hideCounter);
            return
        }

        // The same URL is already recorded for this item, so the switch would repeat.
        if (streamUrls[id] == frenchUrl) {
            status.value = "Audio déjà en français"
            showControls(controlsVisible, hideCounter);
            return
        }

        if (!alreadyFrenchApplied) {
            // The URL already requests the French stream id, so no switch is needed.
            if (Uri.parse(selected.url).getQueryParameter("audioStreamID") == selected.frStreamId.toString()) {
                status.value = "Audio déjà en français"
                showControls(controlsVisible, hideCounter);
                return
            }
        }

        // The restart URL is built from this item's subtitle maps, the clip, and the French stream
        // id and URL.
        val url = audioSwitchUrl(
            subtitleIds,
            subtitleLanguages,
            id,
            selected,
            selected.frStreamId,
            selected.frUrl,
        )
        val frenchStreamId = selected.frStreamId
        val target = "audio → FR (#$frenchStreamId)"
        // Passes "fr" as the expected language and target as a readable label for the progress and
        // failure callbacks; server, when set, carries the server-side part of the restart.
        beginStreamSwitch(
            player,
            streamUrls,
            streamIds,
            subtitleIds,
            subtitleLanguages,
            scope,
            status,
            retryFlag,
            ignoredStatus,
            onSwitchDone,
            onSwitchFailed,
            onSwitchProgress,
            clips,
            groupIndexes,
            suppressed,
            id,
            selected,
            url,
            "Passage en français…",
            frenchStreamId,
            "fr",
            target,
            null,
            server,
        )
        // This is recorded as soon as the switch starts, not when it completes, so the audio index
        // shows the requested stream right away.
        streamIds[id] = selected.frStreamId
        updateAudioIndex(player, clips, streamIds, switchedInPlayer, streamUrls, audioIndex)
        showControls(controlsVisible, hideCounter)

    }
}
