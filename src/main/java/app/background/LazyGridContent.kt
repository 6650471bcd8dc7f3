/*
 * Turns a list of Metadata items into lazy-grid cells, one per item, keyed by ratingKey. A single
 * ItemCardContent, built on each call, renders every cell from its index. It receives the items
 * twice, along with the photo, cache, focus and history state.
 */
package app.background

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import tv.soldefen.plex.model.Metadata

/**
 * Fills a lazy vertical grid with one card per item.
 */
class LazyGridContent(
    @JvmField val items: List<Metadata>,
    @JvmField val photoUrls: (Metadata) -> List<String>,
    @JvmField val posterCache: PosterCache,
    @JvmField val anchorRequester: FocusRequester,
    @JvmField val contentRequester: FocusRequester,
    @JvmField val focusEnabled: Boolean,
    @JvmField val onOpenItem: (Any?) -> Any?,
    @JvmField val pendingAnchor: MutableState<String?>,
    @JvmField val history: SnapshotStateList<String>
) : (LazyGridScope) -> Unit {

    override fun invoke(o1: LazyGridScope) {
        val gridScope = o1
        val items = this.items
        val size = items.size
        // ratingKey must be unique among items for the grid to accept the keys.
        val itemKey = { index: Int -> items[index].ratingKey }
        // All cells share this block, so index 3 renders items[3].
        val itemBlock = ItemCardContent(
            items, photoUrls, posterCache, anchorRequester, items, contentRequester, focusEnabled, onOpenItem,
            pendingAnchor, history
        )
        // Every item uses the same span, one cell.
        gridScope.items(size, itemKey) { index -> itemBlock(this, index) }
    }
}
