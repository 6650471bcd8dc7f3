package app.playback

import app.plex.PlexClient
import app.ui.support.MathUtils
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/** The URL of an item's poster on the server, transcoded to the poster size (kind 2, the search grid's). */
class EndpointFunction(
    val endpoint: ServerEndpoint,
    val repository: PlexClient,
    val kind: Int,
) : (Metadata) -> String? {
    override fun invoke(item: Metadata): String? =
        repository.buildTranscodedPhotoUrls(endpoint, item.thumb, MathUtils.PosterWPx, MathUtils.PosterHPx).firstOrNull()
}
