package app.cast.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.background.PosterCache
import app.functions.Function3
import app.functions.OneArgFunction
import app.plex.PlexClient
import app.common.DismissAction
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Like CastRowContent, except long click passes columnIndex rather than the item index, and uses
 * getFocusModifier without selection tracking.
 */
class ColumnContent(val items: MutableState<List<Metadata>>, val repository: PlexClient, val endpoint: ServerEndpoint?, val navigator: PosterCache, val columnIndex: Int, val theme: DismissAction?, val onItemClick: OneArgFunction<Metadata?>?, val onItemLongClick: Function3?) : OneArgFunction<LazyListScope> {
    override fun invoke(p1: LazyListScope) {
        val list = items.value
        p1.items(list.size, { list[it].ratingKey }, { null }) { index ->
            val metadata = list[index]
            // The PosterCache passed to the callback comes from RoleCard's argument, not the
            // navigator field.
            RoleCard(repository, endpoint, metadata.title, metadata.thumb, onFocused = { }, onClick = { onItemClick?.invoke(metadata) }, onLongClick = { n2: PosterCache? -> onItemLongClick?.invoke(metadata, columnIndex, n2) }, contentModifier = getFocusModifier(true, theme, navigator))
        }
    }
}
