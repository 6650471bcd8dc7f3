/*
 * Fills a lazy list with one RoleCard per item, reading items.value once so every index refers to
 * the same list. A click hands the item to onItemClick. A long click reports this column's
 * columnIndex, not the item's index, together with posterCache.
 */
package app.cast.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.background.PosterCache
import app.plex.PlexClient
import androidx.compose.ui.focus.FocusRequester
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class ColumnContent(val items: MutableState<List<Metadata>>, val repository: PlexClient, val endpoint: ServerEndpoint?, val posterCache: PosterCache, val columnIndex: Int, val focusRequester: FocusRequester?, val onItemClick: ((Metadata?) -> Unit)?, val onItemLongClick: ((Metadata, Int, PosterCache) -> Unit)?) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        val list = items.value
        // Keys come from ratingKey, so they must be unique within the list. Every item shares one
        // null content type.
        p1.items(list.size, { list[it].ratingKey }, { null }) { index ->
            val metadata = list[index]
            RoleCard(repository, endpoint, metadata.title, metadata.thumb, onFocused = { }, onClick = { onItemClick?.invoke(metadata) }, onLongClick = { onItemLongClick?.invoke(metadata, columnIndex, posterCache) }, contentModifier = getFocusModifier(true, focusRequester, posterCache))
        }
    }
}
