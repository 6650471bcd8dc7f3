/*
 * Routes a selected item to the matching screen by writing Compose state, based on its type
 * string. Collections open in collection view only under three conditions, checked together.
 * Shows, and episodes or added seasons that carry a parent key, open a show page. Other seasons
 * are appended to a list, movies go to ExecutorHolder.openItem, and every remaining type starts a
 * background extras load.
 */
package app.playback

import app.background.ContentType
import app.plex.PlexClient
import app.settings.PlexPreferences
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class ItemRouter(
    private val collectionsEnabled: Boolean,
    private val server: ServerEndpoint?,
    private val viewModeState: androidx.compose.runtime.MutableState<Any?>,
    private val collectionState: androidx.compose.runtime.MutableState<Any?>,
    private val titleState: androidx.compose.runtime.MutableState<Any?>,
    private val subtitleState: androidx.compose.runtime.MutableState<Any?>,
    private val showState: androidx.compose.runtime.MutableState<Any?>,
    private val seasonsState: androidx.compose.runtime.MutableState<Any?>,
    private val moviesState: androidx.compose.runtime.MutableState<Any?>,
    private val movieDetailsState: androidx.compose.runtime.MutableState<Any?>,
    private val movieExtraState: androidx.compose.runtime.MutableState<Any?>,
    private val serverClient: PlexClient,
    private val serverList: PlexPreferences,
    private val linkedState: androidx.compose.runtime.MutableState<Any?>,
    private val loadingState: androidx.compose.runtime.MutableState<Any?>,
    private val errorState: androidx.compose.runtime.MutableState<Any?>
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val item = p1 as Metadata
        val kind = item.type
        // The collection branch needs all three: collections enabled, view mode COLLECTIONS and
        // type "collection". A collection seen in any other mode falls through to the type checks
        // and ends at the extras load.
        if (!collectionsEnabled || viewModeState.value != ContentType.COLLECTIONS || kind != "collection") {
            if (kind == "show") {
                // titleState receives the ratingKey, not the title text.
                titleState.value = item.ratingKey
                subtitleState.value = null
                showState.value = item
                return kotlin.Unit
            }
            // An episode opens a show rebuilt from its grandparent fields. An episode with a blank
            // grandparentRatingKey falls through every later check and reaches the extras load.
            if (kind == "episode" && !item.grandparentRatingKey.isBlank()) {
                titleState.value = item.ratingKey
                subtitleState.value = null
                showState.value = Metadata(type = "show", ratingKey = item.grandparentRatingKey, title = item.grandparentTitle, thumb = item.grandparentThumb, art = item.grandparentArt, theme = item.grandparentTheme)
                return kotlin.Unit
            }
            // Example: a season with added 5 and a parent key opens the show with that season as
            // subtitle. The same season with added 0 falls to the next check and is appended to
            // seasonsState instead.
            if (kind == "season" && item.added > 0 && !item.grandparentRatingKey.isBlank()) {
                titleState.value = item.ratingKey
                subtitleState.value = Metadata(type = "season", ratingKey = item.ratingKey, title = item.title, index = item.index)
                showState.value = Metadata(type = "show", ratingKey = item.grandparentRatingKey, title = item.grandparentTitle, thumb = item.grandparentThumb, art = item.grandparentArt, theme = item.grandparentTheme)
                return kotlin.Unit
            }
            if (kind == "season") {
                // This assumes seasonsState already holds a List<Metadata>. The item is appended
                // as a new list with no duplicate check, so selecting one season twice adds it
                // twice.
                seasonsState.value = (seasonsState.value as List<Metadata>) + item
                return kotlin.Unit
            }
            if (kind == "movie") {
                ExecutorHolder.openItem(server, moviesState, movieDetailsState, movieExtraState, serverClient, serverList, linkedState, loadingState, errorState, item)
                return kotlin.Unit
            }
            if (server != null) {
                // Without a server nothing is loaded, and the call still returns Unit.
                Thread(ExtrasLoader(serverClient, server, item, serverList, linkedState, errorState, 0)).start()
            }
        } else {
            collectionState.value = item
            return kotlin.Unit
        }
        return kotlin.Unit
    }
}
