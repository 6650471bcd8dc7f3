package app.playback

import app.plex.PlexClient
import app.playback3.ClipPlay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Runs [ServerSessionCoroutine] on the IO dispatcher; does nothing without an endpoint.
 */
suspend fun EndpointRequestCoroutine(
    endpoint: ServerEndpoint?,
    api: PlexClient,
    item: ClipPlay,
    index: Int,
    query: String,
) {
    val ep = endpoint ?: return
    // index is passed as the audio-stream attempt. Both requests and the 700 ms wait run on IO,
    // not the caller's thread.
    withContext(Dispatchers.IO) { ServerSessionCoroutine(index, api, ep, query, item) }
}
