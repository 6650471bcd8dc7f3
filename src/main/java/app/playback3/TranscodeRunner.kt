package app.playback3

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlin.coroutines.cancellation.CancellationException

// Les deux passes sont tentées (leurs erreurs sont ignorées), puis restartOnStream est appelé
// avec le message d'échec du transcodage.
suspend fun runTranscode(
    switchStatus: PlaybackStatus,
    firstPass: suspend (ClipPlay, Int, String) -> Unit,
    clip: ClipPlay,
    source: String,
    secondPass: suspend (ClipPlay, Int) -> Unit,
    player: ExoPlayer,
    tracks: List<ClipPlay>,
    options: Map<String, String>,
    indexes: IntArray,
    status: MutableState<String>,
) {
    // The two passes run in this order, and a failure in either one does not stop what follows.
    try {
        // A missing width is passed as -1.
        firstPass(clip, switchStatus.width ?: -1, source)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
    }
    try {
        // Without a height, the clip's subStart is passed instead.
        secondPass(clip, switchStatus.height ?: clip.subStart)
    } catch (e: Throwable) {
        if (e is CancellationException) throw e
    }
    // This call is always reached, whichever pass failed.
    restartOnStream(
        player = player,
        clips = tracks,
        probeOptions = options,
        indexes = indexes,
        status = status,
        index = switchStatus.index,
        url = switchStatus.prevUrl,
        title = "Impossible en transcodant. Veuillez choisir vos préférences sur la page de présentation.",
        position = switchStatus.position,
    )
}
