package app.playback3

import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Points [audioIndex] at the audio choice of the current clip whose stream is the one recorded in [streamIds] (-1 if none). */
fun updateAudioIndex(
    player: ExoPlayer,
    clips: List<ClipPlay>,
    streamIds: Map<Int, Int>,
    switchedInPlayer: Set<Int>,
    streamUrls: Map<Int, String>,
    audioIndex: MutableState<Int>,
) {
    val index = player.currentMediaItemIndex
    val clip = clips.getOrNull(index) ?: return
    val streamId = streamIds[index] ?: return
    audioIndex.value = clip.audios.indexOfFirst { it.id == streamId }
}

/** Shows in [label] the audio of the clip that plays: the one recorded for it since ([labels]), else its own. */
fun updateAudioLabel(
    player: ExoPlayer,
    clips: List<ClipPlay>,
    labels: Map<Int, String>,
    switchedInPlayer: Set<Int>,
    streamUrls: Map<Int, String>,
    label: MutableState<String?>,
) {
    val index = player.currentMediaItemIndex
    val clip = clips.getOrNull(index) ?: return
    label.value = labels[index] ?: clip.info
}

/**
 * A stream switch ([status]) that failed for [reason]: the clip goes back to the URL it played
 * before, from the place it had, and [message] tells why.
 */
fun recoverFromTranscodeError(
    clips: List<ClipPlay>,
    labels: Map<Int, *>,
    languages: Map<Int, *>,
    streamIds: Map<Int, *>,
    streamUrls: Map<Int, *>,
    scope: CoroutineScope,
    status: MutableState<PlaybackStatus?>,
    switchPending: MutableState<in Boolean>,
    message: MutableState<in String>,
    player: ExoPlayer,
    switchedInPlayer: Set<Int>,
    label: MutableState<*>,
    notice: MutableState<*>,
    onSwitchFailed: (String, String, String, String) -> Any?,
    onSwitchProgress: (Nothing, Nothing, Nothing) -> Any?,
    trackCounts: IntArray,
    reason: String,
) {
    val failed = status.value ?: return
    status.value = null
    switchPending.value = false
    message.value = "Échec du changement de piste ($reason) : retour au flux précédent"
    scope.launch {
        player.replaceMediaItem(failed.index, MediaItem.fromUri(failed.prevUrl))
        player.seekTo(failed.index, failed.position)
        player.prepare()
        player.playWhenReady = true
        onSwitchFailed(failed.url.orEmpty(), failed.prevUrl, failed.what, reason)
    }
}

/**
 * The player's step of a stream switch (prepareTrack) and of its fallback (runTranscode), after
 * their server passes: entry [index] of [clips] restarts on the stream URL [url] (runTranscode
 * gives the URL played before the switch) from [position], and [status] shows [title].
 */
fun restartOnStream(
    player: ExoPlayer,
    clips: List<ClipPlay>,
    probeOptions: Map<String, String>,
    indexes: IntArray,
    status: MutableState<String>,
    index: Int,
    url: String,
    title: String,
    position: Long,
) {
    if (clips.getOrNull(index) == null || url.isBlank()) return
    status.value = title
    player.replaceMediaItem(index, MediaItem.fromUri(url))
    player.seekTo(index, position)
    player.prepare()
    player.playWhenReady = true
}

/**
 * The URL of [clip] on audio stream [streamId] ([url], its French stream), keeping the subtitle
 * stream chosen for the clip since ([subtitleIds]) when the URL names one.
 */
fun audioSwitchUrl(
    subtitleIds: Map<Int, Int>,
    subtitleLanguages: Map<Int, String>,
    index: Int,
    clip: ClipPlay,
    streamId: Int,
    url: String,
): String {
    val subtitleId = subtitleIds[index] ?: return url
    return url.replace(Regex("subtitleStreamID=\\d+"), "subtitleStreamID=$subtitleId")
}

/**
 * Restarts the clip at [index] on [url] (audio stream [streamId], language [language]; [subtitle],
 * the subtitle stream when that is what changes) from the position it had, after the [server] step:
 * records the URL and stream, shows [message], then reports to [onSwitchProgress]
 * and [onSwitchDone], or to [onSwitchFailed] when the player refuses.
 */
fun beginStreamSwitch(
    player: ExoPlayer,
    streamUrls: MutableMap<Int, String>,
    streamIds: MutableMap<Int, Int>,
    subtitleIds: MutableMap<Int, Int>,
    subtitleLanguages: MutableMap<Int, String>,
    scope: CoroutineScope,
    status: MutableState<String>,
    retryFlag: MutableState<Boolean>,
    ignoredStatus: MutableState<Boolean>,
    onSwitchDone: (sub: String, newTrack: String) -> Unit,
    onSwitchFailed: (sub: String, oldTarget: String, newTarget: String, errorMessage: String) -> Unit,
    onSwitchProgress: (sub: String, oldTarget: String, newTarget: String) -> Unit,
    clips: List<ClipPlay>,
    groupIndexes: IntArray,
    suppressed: MutableState<Boolean>,
    index: Int,
    clip: ClipPlay,
    url: String,
    message: String,
    streamId: Int,
    language: String,
    target: String,
    subtitle: String?,
    server: (suspend (clip: ClipPlay, previousUrl: String, streamId: Int, subtitle: String?) -> Unit)? = null,
) {
    status.value = message
    retryFlag.value = false
    val position = player.currentPosition
    val previousUrl = streamUrls[index] ?: clip.url
    scope.launch {
        onSwitchProgress(url, target, language)
        try {
            // The server first: the transcode that played stops and the part records the stream.
            server?.invoke(clip, previousUrl, streamId, subtitle)
            player.replaceMediaItem(index, MediaItem.fromUri(url))
            player.seekTo(index, position)
            player.prepare()
            player.playWhenReady = true
            streamUrls[index] = url
            streamIds[index] = streamId
            onSwitchDone(url, target)
        } catch (e: Exception) {
            retryFlag.value = true
            onSwitchFailed(url, clip.url, target, e.message.orEmpty())
        }
    }
}
