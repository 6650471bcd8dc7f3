package app.playback3

import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Applies a pending index after a pause by passing it to selectSubtitle.
 */
class QualityRefreshCoroutine(
    private val pendingIndex: MutableState<Int?>,
    private val player: ExoPlayer,
    private val tracks: List<ClipPlay>,
    private val labels: MutableMap<Int, String>,
    private val selections: MutableMap<Int, Int>,
    private val overrides: Map<Int, Int>,
    private val scope: CoroutineScope,
    private val limits: MutableMap<Int, String>,
    private val sources: MutableMap<Int, Int>,
    private val statusText: MutableState<String>,
    private val onSwitch: Function3<Any, Any, Any, Unit>,
    private val trackCounts: IntArray,
    private val audioIndex: MutableState<Boolean>,
    private val textIndex: MutableState<Boolean>,
    private val statusCallback: Function2<String, String, Unit>,
    private val onSubtitleRequest: Function4<Any, Any, Any, Any, Unit>,
    private val qualityIndex: MutableState<Boolean>
) {
    suspend fun run() {
        // A null pending index returns at once, with no delay.
        val index = pendingIndex.value ?: return
        // Waits before applying the pending index
        delay(900L)
        // The index read before the delay is the one applied. It is cleared before the call so the
        // same request does not run twice.
        pendingIndex.value = null
        selectSubtitle(player, tracks, labels, selections, overrides, scope, limits, sources, statusText, onSwitch, trackCounts, audioIndex, textIndex, statusCallback, onSubtitleRequest, qualityIndex, index)
    }
}
