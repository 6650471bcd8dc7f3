/*
 * Finds an episode to play for a show. It asks the server's onDeck list for the show's ratingKey
 * first and falls back to the show's leaves. It returns null only when both lookups fail.
 */
package app.cast.ui

import app.plex.PlexClient
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class OnDeckLoader(val repository: PlexClient, val endpoint: ServerEndpoint, val metadata: Metadata) {
    suspend operator fun invoke(): Metadata? {
        val showKey = metadata.ratingKey
        var result: Metadata? = runCatching {
            // first() throws on an empty list, and runCatching turns that, or any download error,
            // into null.
            repository.parseMetadataList(repository.download(endpoint.uri + "/library/metadata/" + showKey + "/onDeck", endpoint.accessToken)).first()
        }.getOrNull()
        if (result == null) {
            // Otherwise take the first episode with viewCount 0 and a positive index, or the first episode.
            result = runCatching {
                val episodes = repository.getShowLeaves(endpoint, metadata.ratingKey)
                episodes.firstOrNull { it.viewCount == 0 && it.index > 0 } ?: episodes.first()
            }.getOrNull()
        }
        return result
    }
}
