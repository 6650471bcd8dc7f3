/*
 * Stops the previous transcode session and records the chosen audio and subtitle tracks for the
 * current part. It then waits five seconds, refetches metadata and media files, and rebuilds the
 * clips so that feature clips resume at offsetMs. Any throw in the outer block yields an empty
 * list, which callers treat as failure.
 */
package app.playback

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import app.playback2.PlaybackSettings
import app.playback3.ClipPlay
import app.settings.PlexPreferences
import app.media.ClipKind
import kotlinx.coroutines.delay
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/** Relance le transcode avec les pistes audio et sous-titres choisies ; liste vide en cas d'échec. */
suspend fun restartStream(
    audioStreamId: Int,
    session: Pair<Metadata, String>,
    subtitleStreamId: Int,
    offsetMs: Long,
    repository: PlexClient,
    endpoint: ServerEndpoint,
    current: ClipPlay,
    preferences: PlexPreferences,
    previousSessionUrl: String,
    playbackSettings: MutableState<PlaybackSettings>
): List<ClipPlay> {
    // session.second is the requested resolution, and a blank value is reported as native
    // resolution in the diagnostic.
    val resolution = session.second
    return runCatching {
        // Stopping the old session is best effort, so a failure here, even with no session
        // parameter and an empty id, does not halt the restart.
        runCatching {
            val sessionId = Uri.parse(previousSessionUrl).getQueryParameter("session").orEmpty()
            repository.stopTranscode(endpoint, sessionId)
        }
        // Sans piste audio demandée, rien n'est à enregistrer côté serveur.
        val audioApplied = if (audioStreamId > 0) {
            runCatching {
                repository.setAudioStream(endpoint, current.partId, audioStreamId)
            }.isSuccess
        } else {
            true
        }
        // A throw counts as false, and a negative id is clamped, so -1 is sent and reported as ST
        // #0.
        val subtitleApplied = runCatching {
            repository.setSubtitleStream(endpoint, current.partId, subtitleStreamId.coerceAtLeast(0))
        }.getOrDefault(false)

        val diagnostic =
            "demandé : ${if (resolution.isBlank()) "résolution native" else "${resolution}p"}, audio #$audioStreamId, ST #${subtitleStreamId.coerceAtLeast(0)}, reprise à ${offsetMs / 1000} s · enregistrement serveur : audio #$audioStreamId ${if (audioApplied) "OK" else "ÉCHEC"} · ST #${subtitleStreamId.coerceAtLeast(0)} ${if (subtitleApplied) "OK" else "ÉCHEC"}"
        delay(5000L)

        // Falls back to the session's metadata when the server returns none.
        val metadata = repository.getMetadata(endpoint, current.ratingKey) ?: session.first
        // Blank when the id matches no audio track; the clips then play the part's recorded audio,
        // but the clip keeps this blank value.
        val audioLanguage = current.audios.firstOrNull { it.id == audioStreamId }?.language.orEmpty()
        ExecutorHolder.fetchMediaFiles(
            client = repository,
            endpoint = endpoint,
            metadata = metadata,
            settings = playbackSettings.value,
            clientId = preferences.getOrCreateClientId(),
            resolution = resolution,
            audio = audioStreamId.takeIf { it > 0 }?.toString(),
            subtitles = subtitleStreamId.takeIf { it > 0 }?.toString() ?: "off",
            restart = false,
            flags = 0
        ).map { clip ->
            if (clip.kind != ClipKind.FEATURE) return@map clip
            clip.copy(
                startMs = offsetMs,
                diag = "${clip.diag}\nDernier changement : relance complète · $diagnostic",
                audioLanguage = audioLanguage
            )
        }
    }.getOrNull() ?: emptyList()
}
