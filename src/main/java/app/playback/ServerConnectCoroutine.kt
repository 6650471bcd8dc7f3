package app.playback

import app.plex.PlexClient
import app.playback3.ClipPlay
import kotlinx.coroutines.Dispatchers
import tv.soldefen.plex.model.ServerEndpoint

internal suspend fun connectServer(
    serverRepository: PlexClient,
    server: ServerEndpoint?,
    clip: ClipPlay,
    transcodeHint: Int,
) {
    // A null server skips the update entirely. Otherwise the call suspends until the IO work
    // finishes.
    if (server != null) {
        val endpoint = server
        val repository = serverRepository
        kotlinx.coroutines.withContext(Dispatchers.IO) { ServerUpdateContinuation(repository, endpoint, clip, transcodeHint, null).invoke(this, null) }
    }
}
