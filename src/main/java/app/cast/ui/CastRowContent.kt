package app.cast.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.background.PosterCache
import app.plex.PlexClient
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Renders the items as RoleCards keyed by ratingKey, so duplicate ratingKeys in the list break the
 * lazy list's key rule. Long click passes the item index and this navigator.
 */
class CastRowContent(val items: MutableState<List<Metadata>>, val repository: PlexClient, val endpoint: ServerEndpoint?, val navigator: PosterCache, val fillerKey: ((Int) -> Unit)?, val onCastClick: ((Metadata?) -> Unit)?, val onCastLongClick: ((Metadata, Int, PosterCache) -> Unit)?, val selectedState: MutableState<Int?>) : (LazyListScope) -> Unit {
    override fun invoke(p1: LazyListScope) {
        val list = items.value
        // Reads items.value once, so every card in this pass indexes the same list snapshot.
        p1.items(list.size, { list[it].ratingKey }, { null }) { index ->
            val metadata = list[index]
            RoleCard(repository, endpoint, metadata.title, metadata.thumb, onFocused = { }, onClick = { onCastClick?.invoke(metadata) }, onLongClick = { onCastLongClick?.invoke(metadata, index, navigator) }, contentModifier = getDynamicFocusModifier(index, true, selectedState, onAction = { fillerKey?.invoke(it) }, navigator = navigator))
        }
    }
}
