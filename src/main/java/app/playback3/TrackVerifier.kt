/*
 * After a stream switch, polls every 500 ms until the player is ready, then checks that the audio
 * being played matches the language expected by the pending PlaybackStatus in checkState. A match,
 * or a blank expected or actual language, clears checkState and writes an OK message with the
 * elapsed seconds. A mismatch, or no ready state within 30 s, passes a reason to
 * recoverFromTranscodeError. Replacing checkState from elsewhere ends this check.
 */
package app.playback3

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun TrackVerifier(
    player: ExoPlayer,
    checkState: MutableState<PlaybackStatus?>,
    messageState: MutableState<String>,
    clips: List<ClipPlay>,
    trackStreams: MutableMap<Int, String>,
    trackIndexes: MutableMap<Int, Int>,
    trackNames: MutableMap<Int, Int>,
    trackLanguages: MutableMap<Int, String>,
    scope: CoroutineScope,
    retryState: MutableState<Boolean>,
    expectedIds: MutableSet<Int>,
    stateA: MutableState<Boolean>,
    stateB: MutableState<Boolean>,
    onSwitchFailed: (sub: String, oldTarget: String, newTarget: String, errorMessage: String) -> Unit,
    onSwitchProgress: (sub: String, oldTarget: String, newTarget: String) -> Unit,
    indexes: IntArray,
) {
    // With no pending status there is nothing to verify.
    val expected = checkState.value ?: return
    val timeoutMs = 30_000L
    val pollIntervalMs = 500L
    var waited = 0L

    delay(pollIntervalMs)

    while (true) {
        waited += pollIntervalMs
        // Identity comparison: a newer or cleared status means another switch now owns
        // verification, so this one quits.
        if (checkState.value !== expected) return
        
        if (player.playbackState == Player.STATE_READY) {
            val actualName = currentAudioName(player)
            // Measured from when the switch started, not from when polling began.
            val elapsedSeconds = (SystemClock.elapsedRealtime() - expected.startedAtMs) / 1000
            val expectedLang = expected.expectedLanguage
            
            // A blank on either side counts as success because there is nothing to compare;
            // otherwise the track name is reduced to a two-letter code first.
            if (expectedLang.isBlank() || actualName.isBlank() || actualName.toIso639One() == expectedLang) {
                checkState.value = null
                val shownName = if (actualName.isBlank()) "?" else actualName
                messageState.value = "${expected.label} · OK après $elapsedSeconds s · piste lue $shownName"
            } else {
                recoverFromTranscodeError(
                    clips, trackStreams, trackIndexes, trackNames, trackLanguages,
                    scope, checkState, retryState, messageState, player,
                    expectedIds, stateA, stateB, onSwitchFailed, onSwitchProgress, indexes,
                    "piste lue ${actualName.toIso639One()} au lieu de $expectedLang"
                )
            }
            return
        }

        // waited counts poll intervals only, so after 60 polls, about 30 s including the first
        // delay, the loop gives up.
        if (waited >= timeoutMs) break
        delay(pollIntervalMs)
    }

    recoverFromTranscodeError(
        clips, trackStreams, trackIndexes, trackNames, trackLanguages,
        scope, checkState, retryState, messageState, player,
        expectedIds, stateA, stateB, onSwitchFailed, onSwitchProgress, indexes,
        "flux non prêt après 30 s"
    )
}
