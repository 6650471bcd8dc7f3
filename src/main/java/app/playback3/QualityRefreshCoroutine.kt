package app.playback3

import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Applies a pending index after a pause by passing it to chooseSubtitleTrack.
 */
class QualityRefreshCoroutine(
    private val pendingIndex: MutableState<Int?>,
    private val player: ExoPlayer,
    private val tracks: List<ClipPlay>,
    private val labels: Map<Int, String>,
    private val selections: Map<Int, Set<String>>,
    private val overrides: Map<Int, String>,
    private val scope: CoroutineScope,
    private val limits: Map<Int, Int>,
    private val sources: Map<Int, PlaybackStatus>,
    private val statusText: MutableState<String?>,
    private val onSwitch: Function3<Any, Any, Any, Any>,
    private val trackCounts: IntArray,
    private val audioIndex: MutableState<Int?>,
    private val textIndex: MutableState<Int?>,
    private val statusCallback: M3.i_2,
    private val onSubtitleRequest: Function4<Any, Any, Any, Any, Any>,
    private val qualityIndex: MutableState<Int?>
) {
    suspend fun run() {
        // A null pending index returns at once, with no delay.
        val index = pendingIndex.value ?: return
        // Waits before applying the pending index
        delay(900L)
        // The index read before the delay is the one applied. It is cleared before the call so the
        // same request does not run twice.
        pendingIndex.value = null
        chooseSubtitleTrack(player, tracks, labels, selections, overrides, scope, limits, sources, statusText, onSwitch, trackCounts, audioIndex, textIndex, statusCallback, onSubtitleRequest, qualityIndex, index)
    }
}
