package app.playback3

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.media.ClipKind
import kotlinx.coroutines.delay

/**
 * After a full relaunch, wait for the stream to be ready, then re-detect the
 * audio track in use and compare it with the expected language. On mismatch,
 * show the transcoding warning.
 */
suspend fun relaunchVerifier(
    tracks: List<ClipPlay>,
    player: ExoPlayer,
    statusText: MutableState<String>,
    warningText: MutableState<String>,
) {
    val expected = tracks.find { it.kind == ClipKind.FEATURE }?.audioLanguage
    val expectedCode = toIso639One(expected)
    // No FEATURE track or no usable language code leaves nothing to compare, so no status or
    // warning is set.
    if (expectedCode.isNullOrBlank()) return
    // wait up to 30 s for the stream to be ready (STATE_READY)
    var elapsed = 0L
    // Polls every 500 ms, at most 60 times; the first check comes only after the first delay.
    while (elapsed < 30_000L) {
        delay(500)
        elapsed += 500
        if (player.playbackState == Player.STATE_READY) break
    }
    // Checked again because the loop also ends on timeout without readiness.
    if (player.playbackState != Player.STATE_READY) {
        statusText.value = "relance complète · flux non prêt après 30 s"
        warningText.value = "Impossible en transcodant. Veuillez choisir vos préférences sur la page de présentation."
        return
    }
    // read the audio track now in use; an unknown track counts as a match
    val currentAudio = currentAudioName(player)
    val currentCode = toIso639One(currentAudio)
    // Only a known track whose code differs from the expected one counts as a failure.
    val ok = currentAudio.isNullOrBlank() || currentCode == expectedCode
    if (ok) {
        statusText.value = "relance complète · OK · piste lue ${if (currentAudio.isNullOrBlank()) "?" else currentAudio}"
    } else {
        statusText.value = "relance complète · ÉCHEC (piste lue $currentCode au lieu de $expectedCode)"
        warningText.value = "Impossible en transcodant. Veuillez choisir vos préférences sur la page de présentation."
    }
}
