/*
 * Sets a clip's subtitle stream on the server by running SubtitleStreamContinuation on the IO
 * dispatcher; when the server is null, nothing happens.
 */
package app.playback

import app.plex.PlexClient
import app.playback3.ClipPlay
import kotlinx.coroutines.Dispatchers
import tv.soldefen.plex.model.ServerEndpoint

internal suspend fun setSubtitleOnServer(
    serverRepository: PlexClient,
    server: ServerEndpoint?,
    clip: ClipPlay,
    subtitleStreamId: Int,
) {
    if (server != null) {
        kotlinx.coroutines.withContext(Dispatchers.IO) { SubtitleStreamContinuation(serverRepository, server, clip, subtitleStreamId, null).invoke(this, null) }
    }
}
