package app.playback3

import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Applies a pending choice after a pause by passing it to selectSubtitle.
 */
class DelayedSubtitleChoice(
    private val pendingChoice: MutableState<Int?>,
    private val player: ExoPlayer,
    private val clips: List<ClipPlay>,
    private val streamUrls: MutableMap<Int, String>,
    private val subtitleIds: MutableMap<Int, Int>,
    private val clipIndex: Map<Int, Int>,
    private val scope: CoroutineScope,
    private val subtitleLanguages: MutableMap<Int, String>,
    private val streamIds: MutableMap<Int, Int>,
    private val status: MutableState<String>,
    private val onSwitchProgress: Function3<Any, Any, Any, Unit>,
    private val groupIndexes: IntArray,
    private val retryFlag: MutableState<Boolean>,
    private val ignoredStatus: MutableState<Boolean>,
    private val onSwitchDone: Function2<String, String, Unit>,
    private val onSwitchFailed: Function4<Any, Any, Any, Any, Unit>,
    private val suppressed: MutableState<Boolean>
) {
    suspend fun run() {
        // A null pending choice returns at once, with no delay.
        val choice = pendingChoice.value ?: return
        // Waits before applying the pending choice
        delay(900L)
        // The choice read before the delay is the one applied. It is cleared before the call so the
        // same request does not run twice.
        pendingChoice.value = null
        selectSubtitle(player, clips, streamUrls, subtitleIds, clipIndex, scope, subtitleLanguages, streamIds, status, onSwitchProgress, groupIndexes, retryFlag, ignoredStatus, onSwitchDone, onSwitchFailed, suppressed, choice)
    }
}
