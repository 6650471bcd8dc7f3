package app.playback

import app.plex.PlexClient
import app.playback3.ClipPlay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Runs [stopSessionAndSetAudio] on the IO dispatcher; does nothing without an endpoint.
 */
suspend fun switchAudioOnServer(
    endpoint: ServerEndpoint?,
    api: PlexClient,
    clip: ClipPlay,
    audioStreamId: Int,
    sessionUrl: String,
) {
    val ep = endpoint ?: return
    // Both requests and the 700 ms wait run on IO, not the caller's thread.
    withContext(Dispatchers.IO) { stopSessionAndSetAudio(audioStreamId, api, ep, sessionUrl, clip) }
}
