package app.cast.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.background.PosterCache
import app.plex.PlexClient
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Renders the items as RoleCards keyed by ratingKey, so duplicate ratingKeys in the list break the
 * lazy list's key rule. Long click passes the item index and this posterCache.
 */
class CastRowContent(val items: MutableState<List<Metadata>>, val repository: PlexClient, val endpoint: ServerEndpoint?, val posterCache: PosterCache, val onFocusedIndex: ((Int) -> Unit)?, val onCastClick: ((Metadata?) -> Unit)?, val onCastLongClick: ((Metadata, Int, PosterCache) -> Unit)?, val selectedState: MutableState<Int?>) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        val list = items.value
        // Reads items.value once, so every card in this pass indexes the same list snapshot.
        p1.items(list.size, { list[it].ratingKey }, { null }) { index ->
            val metadata = list[index]
            RoleCard(repository, endpoint, metadata.title, metadata.thumb, onFocused = { }, onClick = { onCastClick?.invoke(metadata) }, onLongClick = { onCastLongClick?.invoke(metadata, index, posterCache) }, contentModifier = getDynamicFocusModifier(index, true, selectedState, onAction = { onFocusedIndex?.invoke(it) }, posterCache = posterCache))
        }
    }
}
