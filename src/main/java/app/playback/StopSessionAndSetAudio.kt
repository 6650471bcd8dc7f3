package app.playback

import android.net.Uri
import app.plex.PlexClient
import app.playback3.ClipPlay
import kotlinx.coroutines.delay
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Stops the transcode session named in the URL's "session" parameter, sets the audio stream
 * when [audioStreamId] is positive, then waits 700 ms. Failures of either request are ignored.
 */
suspend fun stopSessionAndSetAudio(
    audioStreamId: Int,
    api: PlexClient,
    endpoint: ServerEndpoint,
    url: String,
    clip: ClipPlay,
) {
    runCatching {
        // A URL without a "session" parameter sends an empty session id.
        api.stopTranscode(endpoint, Uri.parse(url).getQueryParameter("session") ?: "")
    }
    // A zero or negative id skips the audio-stream request.
    if (audioStreamId > 0) runCatching { api.setAudioStream(endpoint, clip.partId, audioStreamId) }
    // The wait runs even when both requests failed.
    delay(700)
}
