package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Écouteur d'événements du lecteur qui alimente les états des statistiques.
 *
 * @property positionHolder reçoit la dernière valeur transmise en quatrième argument de [onBandwidthEstimate].
 * @property audioFormatChanged reçoit le nom du décodeur initialisé.
 * @property pendingFlagState passe à vrai à l'état 3, consommé au passage suivant à l'état 2.
 * @property dropCounter incrémenté à chaque passage de l'état 3 à l'état 2.
 */
class DecoderEventListener(
    private val positionHolder: MutableLongState,
    private val audioFormatChanged: MutableState<String>,
    private val pendingFlagState: BooleanRef,
    private val dropCounter: MutableIntState,
) : AnalyticsListener {
    override fun onBandwidthEstimate(viewportExtra0: EventTime, viewportExtra1: Int, positionMs: Long, currentPositionMs: Long) {
        // Only the fourth argument is kept; positionMs is ignored.
        positionHolder.longValue = currentPositionMs
    }

    override fun onPlaybackStateChanged(viewportExtra0: EventTime, playbackState: Int) {
        // State 3 arms the flag, and only a later state 2 while armed counts as a drop. Repeated
        // 2s with no 3 between them add nothing.
        if (playbackState == 3) pendingFlagState.element = true
        if (playbackState == 2 && pendingFlagState.element) {
            pendingFlagState.element = false
            // Read-then-write increment: the sequence 3 then 2 turns a counter of 4 into 5 and
            // disarms the flag.
            dropCounter.intValue = dropCounter.intValue + 1
        }
    }

    /** Publie le nom du décodeur. */
    override fun onVideoDecoderInitialized(gap: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        audioFormatChanged.value = decoderName
    }
}
