/*
 * Acts as a one-argument function whose behaviour is set by the kind code given at construction.
 * Kind 0 takes a ClipPlay and starts BackgroundTask2 on a new thread. Kinds 1 and 2 turn a
 * Metadata's thumb into photo URLs. Every other kind turns a path string into a URL list. Without
 * an endpoint, the list cases return an empty list and kind 0 starts no thread.
 */
package app.playback

import app.plex.PlexClient
import app.playback3.ClipPlay
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class MediaSourceFunction(private val endpoint: ServerEndpoint?, private val repository: PlexClient, private val kind: Int) : (Any?) -> Any? {

    /**
     * This constructor fixes kind to 3, which falls into the path-string branch.
     */
    constructor(repository: PlexClient, endpoint: ServerEndpoint?) : this(endpoint, repository, 3)

    override fun invoke(obj: Any?): Any? {
        if (kind != 0 && kind != 1 && kind != 2) {
            // The cast is unchecked, so an argument of the wrong type throws ClassCastException,
            // as do the casts in the other branches.
            val path = obj as String
            val photoUrls: List<String> = if (path.isBlank()) {
                emptyList()
            } else if (path.startsWith("http")) {
                listOf(path)
            } else {
                endpoint?.let { repository.buildPhotoUrls(it, path) } ?: emptyList()
            }
            return photoUrls
        } else if (kind != 1) {
            if (kind != 2) {
                val clip = obj as ClipPlay
                val clipEndpoint = endpoint
                if (clipEndpoint != null) {
                    Thread(BackgroundTask2(repository, clipEndpoint, clip, 0)).start()
                }
                return Unit
            } else {
                val metadata = obj as Metadata
                val photoUrls = endpoint?.let { repository.buildPhotoUrls(it, metadata.thumb) }
                if (photoUrls == null) return emptyList<String>()
                return photoUrls
            }
        } else {
            val metadata = obj as Metadata
            val photoUrls = endpoint?.let { repository.buildPhotoUrls(it, metadata.thumb) }
            if (photoUrls == null) return emptyList<String>()
            return photoUrls
        }
    }
}
