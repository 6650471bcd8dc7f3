package app.cast.ui

import android.os.Handler
import android.os.Looper
import app.plex.PlexClient
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/**
 * The cast of an item: its own roles (15 at most), or for an episode the show's roles (15 at most)
 * followed by the episode's guests not among them (15 at most).
 */
internal fun PlexClient.loadCast(server: ServerEndpoint, item: Metadata): List<CastEntry> {
    if (item.type != "episode" || item.grandparentRatingKey.isBlank()) {
        return item.Role.take(15).map { CastEntry(it, false) }
    }
    val showRoles = runCatching { getMetadata(server, item.grandparentRatingKey) }.getOrNull()?.Role.orEmpty().take(15)
    val guests = item.Role.filter { role -> showRoles.none { it.tag == role.tag } }.take(15)
    return showRoles.map { CastEntry(it, false) } + guests.map { CastEntry(it, true) }
}

/**
 * Marks an item watched or not on the server, on a worker thread; [onResult] then gets the
 * message to show, on the main thread.
 */
internal fun PlexClient.setWatched(server: ServerEndpoint, ratingKey: String, watched: Boolean, onResult: (String) -> Unit) {
    Thread {
        val message = if (runCatching { scrobble(server, ratingKey, watched) }.isFailure) {
            "Le serveur n'a pas enregistré le statut"
        } else if (watched) "Marqué comme vu" else "Marqué comme non vu"
        Handler(Looper.getMainLooper()).post { onResult(message) }
    }.start()
}

/** The item of section [sectionKey] with the same title (and year, when both have one), if any. */
internal fun PlexClient.fetchSectionMatch(server: ServerEndpoint, sectionKey: String, item: Metadata): Metadata? =
    getSectionItems(server, sectionKey).firstOrNull { it.title == item.title && (it.year == 0 || item.year == 0 || it.year == item.year) }
