/*
 * Guards a track-change restart and returns false unless an endpoint and a session exist, the
 * session's item has the playing clip's ratingKey, and the clip has a positive partId. It then
 * runs restartStream on the IO dispatcher and publishes the rebuilt clips.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import app.playback2.PlaybackSettings
import app.playback3.ClipPlay
import app.settings.PlexPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/** Relance la lecture du clip courant avec les pistes choisies et remplace la liste des clips si la relance réussit. */
suspend fun resumeCheck(
    player: ClipPlay,
    selectedAudio: Int,
    selectedSubtitle: Int,
    seekPositionMs: Long,
    sessionUrl: String,
    endpoint: ServerEndpoint?,
    initialSession: MutableState<Pair<Metadata, String>?>,
    repository: PlexClient,
    settings: PlexPreferences,
    playbackSettings: MutableState<PlaybackSettings>,
    clips: MutableState<List<ClipPlay>>
): Boolean {
    val session = initialSession.value
    // The partId check matters because restartStream records the track choices against that part.
    if (endpoint == null || session == null || session.first.ratingKey != player.ratingKey || player.partId <= 0L) return false
    val restarted = withContext(Dispatchers.IO) {
        restartStream(
            selectedAudio,
            session,
            selectedSubtitle,
            seekPositionMs,
            repository,
            endpoint,
            player,
            settings,
            sessionUrl,
            playbackSettings
        )
    }
    // An empty list means the restart failed, so clips keeps its previous value and the caller
    // gets false.
    if (restarted.isNotEmpty()) {
        clips.value = restarted
        return true
    }
    return false
}
