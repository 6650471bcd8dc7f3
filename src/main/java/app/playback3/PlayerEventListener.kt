/*
 * Reacts to player events for a list of clips. It reports play and pause for feature clips and
 * adjusts speed and label on each item change. It calls applyLanguagePreferences once the tracks
 * for the current item are present, and calls endAction after the last feature clip ends. On
 * errors it chooses between a retry, transcode recovery, a skip, or moving past a bonus clip.
 * trackCounts is shared state: slot 0 holds the index whose preferences were applied, or -1 for
 * none, and slot 1 counts the track changes seen since then.
 */
package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.media.ClipKind
import app.playback.MapperFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlayerEventListener(
    private val clips: List<ClipPlay>,
    private val player: ExoPlayer,
    private val playbackSpeed: Float,
    private val trackCounts: IntArray,
    private val labels: Map<Int, String>,
    private val switchedInPlayer: Set<Int>,
    private val streamUrls: Map<Int, String>,
    private val audioLabel: MutableState<String?>,
    private val label: MutableState<String?>,
    private val languages: Map<Int, String>,
    private val streamIds: Map<Int, Int>,
    private val switches: Map<Int, PlaybackStatus>,
    private val isBusy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val autoContinue: Boolean,
    private val skipAction: () -> Unit,
    private val retryMessage: MutableState<String?>,
    private val retryCounter: MutableIntState,
    private val bonusMessageState: MutableState<String?>,
    private val playbackStatus: MutableState<PlaybackStatus?>,
    private val switchPending: MutableState<Boolean?>,
    private val bonusMessage: MutableState<String?>,
    private val onSwitchFailed: Function4<Any?, Any?, Any?, Any?, Any?>,
    private val onSwitchProgress: Function3<Any?, Any?, Any?, Any?>,
    private val endAction: () -> Unit,
    private val report: Function4<Any?, Any?, Any?, Any?, Any?>,
    private val isActive: MutableState<Boolean>
) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        isActive.value = isPlaying
        val index = player.currentMediaItemIndex
        // An index outside clips, or a clip that is not a feature, reports nothing.
        val item = clips.getOrNull(index) ?: return
        if (item.kind != ClipKind.FEATURE) return
        val status = if (isPlaying) "playing" else "paused"
        val position = player.currentPosition
        val duration = player.duration
        report.invoke(item.ratingKey, status, position, duration)
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        updateAudioLabel(player, clips, labels, switchedInPlayer, streamUrls, audioLabel)
        val item = clips.getOrNull(player.currentMediaItemIndex)
        // Preroll clips play at the square of playbackSpeed, so 1.5 gives 2.25. Every other clip,
        // or no clip at all, resets the speed to 1.
        val speed = if (item?.kind == ClipKind.PREROLL) playbackSpeed * playbackSpeed else 1f
        player.setPlaybackSpeed(speed)
        label.value = item?.label ?: ""
        // Resetting both slots makes onTracksChanged treat the new item as not yet handled and
        // start its count again.
        trackCounts[0] = -1
        trackCounts[1] = 0
    }

    override fun onPlaybackStateChanged(state: Int) {
        if (state != Player.STATE_ENDED) return
        val item = clips.getOrNull(player.currentMediaItemIndex) ?: return
        if (item.kind != ClipKind.FEATURE) return
        if (!item.closeOnEnd) return
        // endAction runs only when a feature clip flagged closeOnEnd finishes and no item follows
        // it.
        if (player.hasNextMediaItem()) return
        endAction()
    }

    override fun onTracksChanged(tracks: Tracks) {
        updateAudioLabel(player, clips, labels, switchedInPlayer, streamUrls, audioLabel)
        val index = player.currentMediaItemIndex
        // A null result from applyTrackOverrides means there is nothing to apply for this item.
        val track = applyTrackOverrides(clips, streamUrls, switchedInPlayer, languages, streamIds, switches, index) ?: return
        // Once preferences have been applied for this index, later track changes are ignored until
        // the next item transition resets slot 0.
        if (trackCounts[0] == index) return
        trackCounts[1]++
        val groups = tracks.getGroups()
        val hasAudio = groups.any { it.type == C.TRACK_TYPE_AUDIO && it.length > 0 }
        val hasText = groups.any { it.type == C.TRACK_TYPE_TEXT && it.length > 0 }
        // While the expected groups are missing, waits for up to 4 track changes before applying anyway
        val still = (!track.audioLanguage.isNullOrBlank() && !hasAudio) ||
            (track.textMode != "off" && !hasText) || groups.isEmpty()
        // Example: while the expected audio is missing, counts 1 to 3 return here, and the fourth
        // change applies anyway.
        if (still && trackCounts[1] < 4) return
        // A failure inside applyLanguagePreferences is swallowed, and the index is still marked as
        // done below, so it is not retried for this item.
        runCatching {
            applyLanguagePreferences(player, track)
        }
        trackCounts[0] = index
        trackCounts[1] = 0
    }

    override fun onPlayerError(error: PlaybackException) {
        // Takes the first invalid-response-code exception in the sequence built from the error by
        // MapperFunction(26), or null if there is none.
        val http = generateSequence(error, MapperFunction(26)).filter { it is HttpDataSource.InvalidResponseCodeException }.firstOrNull() as HttpDataSource.InvalidResponseCodeException?
        val httpInfo = http?.let { " · refus HTTP ${it.responseCode} sur ${it.dataSpec.uri.path}" } ?: ""
        // The error message is cut to 60 characters before the HTTP detail is appended.
        retryMessage.value = "${error.errorCodeName} ${(error.message ?: "").take(60)}$httpInfo"
        val item = clips.getOrNull(player.currentMediaItemIndex)
        // A 404 on a feature clip while not busy is retried at most 5 times, and each retry
        // resumes playback after three seconds.
        if (http?.responseCode == 404 && item?.kind == ClipKind.FEATURE && !isBusy.value && retryCounter.intValue < 5) {
            retryCounter.intValue = retryCounter.intValue + 1
            val msg = "nouvelle tentative ${retryCounter.intValue}/5 après refus 404 (le serveur n'a pas encore ce segment)"
            bonusMessageState.value = msg
            scope.launch { PlaybackResumeCoroutine(player).resume() }
            return
        }
        // While a playback status is set, recovery goes to recoverFromTranscodeError, and no skip
        // or advance happens.
        if (playbackStatus.value != null) {
            recoverFromTranscodeError(
                clips, labels, languages, streamIds, streamUrls, scope, playbackStatus, switchPending,
                bonusMessageState, player, switchedInPlayer, audioLabel, bonusMessage, onSwitchFailed,
                onSwitchProgress, trackCounts, "erreur ${error.errorCodeName}"
            )
            return
        }
        val current = clips.getOrNull(player.currentMediaItemIndex) ?: return
        // Only these error codes let a feature clip be skipped, and only when autoContinue is off.
        val skippable = listOf(4001, 4003, 4004, 4005, 5001, 5002).contains(error.errorCode)
        if (current.kind == ClipKind.FEATURE && !autoContinue && skippable) {
            skipAction()
        } else if (current.kind != ClipKind.FEATURE) {
            // A failing non-feature clip is passed over only when another item follows it; a
            // failure on the last item is left as it is.
            if (player.hasNextMediaItem()) {
                bonusMessage.value = "Bonus non lu, le film continue"
                player.seekToNextMediaItem()
                player.prepare()
                player.setPlayWhenReady(true)
            }
        }
    }
}
