package app.playback3

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import kotlin.jvm.internal.Ref.BooleanRef

/**
 * Écouteur d'événements du lecteur qui alimente les états des statistiques.
 *
 * @property bitrate reçoit la dernière valeur transmise en quatrième argument de [onBandwidthEstimate].
 * @property decoder reçoit le nom du décodeur initialisé.
 * @property wasReady passe à vrai à l'état 3, consommé au passage suivant à l'état 2.
 * @property drops incrémenté à chaque passage de l'état 3 à l'état 2.
 */
class DecoderEventListener(
    private val bitrate: MutableLongState,
    private val decoder: MutableState<String>,
    private val wasReady: BooleanRef,
    private val drops: MutableIntState,
) : AnalyticsListener {
    override fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {
        // Only the fourth argument is kept; totalBytesLoaded is ignored.
        bitrate.longValue = bitrateEstimate
    }

    override fun onPlaybackStateChanged(eventTime: EventTime, playbackState: Int) {
        // State 3 arms the flag, and only a later state 2 while armed counts as a drop. Repeated
        // 2s with no 3 between them add nothing.
        if (playbackState == Player.STATE_READY) wasReady.element = true
        if (playbackState == Player.STATE_BUFFERING && wasReady.element) {
            wasReady.element = false
            // Read-then-write increment: the sequence 3 then 2 turns a counter of 4 into 5 and
            // disarms the flag.
            drops.intValue = drops.intValue + 1
        }
    }

    /** Publie le nom du décodeur. */
    override fun onVideoDecoderInitialized(eventTime: EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
        decoder.value = decoderName
    }
}
