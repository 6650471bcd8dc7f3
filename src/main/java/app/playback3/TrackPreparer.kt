package app.playback3

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlin.coroutines.cancellation.CancellationException

// Si `probe` renvoie true, rien d'autre n'est fait ; sinon les passes sont tentées (erreurs ignorées)
// avant l'appel à restartOnStream, puis `newStatus` est publié dans `status`.
suspend fun prepareTrack(
    trackId: Int?,
    sourceIndex: Int,
    url: String,
    title: String,
    position: Long,
    newStatus: PlaybackStatus,
    probe: suspend (ClipPlay, Int, Int, Long, String) -> Boolean,
    clip: ClipPlay,
    width: Int,
    height: Int,
    tag: String,
    firstPass: suspend (ClipPlay, Int, String) -> Unit,
    count: Int,
    secondPass: suspend (ClipPlay, Int) -> Unit,
    player: ExoPlayer,
    tracks: List<ClipPlay>,
    options: Map<String, String>,
    indexes: IntArray,
    messageState: MutableState<String>,
    status: MutableState<PlaybackStatus>,
) {
    // A probe that throws counts as false, so the passes still run; a cancellation stops here.
    if (runCatching { probe(clip, width, height, position, tag) }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)) return

    try {
        firstPass(clip, count, tag)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
    }
    // secondPass is skipped entirely when trackId is null.
    if (trackId != null) try { secondPass(clip, trackId) } catch (e: Throwable) { if (e is CancellationException) throw e }
    // This call is reached whether or not the passes failed, and it uses the caller's title as
    // given.
    restartOnStream(
        player = player,
        clips = tracks,
        probeOptions = options,
        indexes = indexes,
        status = messageState,
        index = sourceIndex,
        url = url,
        title = title,
        position = position
    )
    // This is set only when probe returned false, after restartOnStream returns.
    status.value = newStatus
}
