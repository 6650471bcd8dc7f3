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
    @JvmField val formatter: (Metadata) -> List<String>,
    @JvmField val colorResolver: PosterCache,
    @JvmField val viewModel: FocusRequester,
    @JvmField val isReady: FocusRequester,
    @JvmField val updateHasItems: Boolean,
    @JvmField val onMenuItemSelected: (Any?) -> Any?,
    @JvmField val status: MutableState<String?>,
    @JvmField val displayNameState: SnapshotStateList<String>
) : (LazyGridScope) -> Unit {

    override fun invoke(o1: LazyGridScope) {
        val gridScope = o1
        val items = this.items
        val size = items.size
        // The key getter, the index getter and ItemCardContent share one items list, so positions
        // line up; ItemCardContent receives it twice.
        val itemsBlock = { index: Int -> items[index].ratingKey }
        val itemBlock = ItemCardContent(
            items, formatter, colorResolver, viewModel, items, isReady, updateHasItems, onMenuItemSelected,
            status, displayNameState
        )
        // Every item uses the same span, one cell.
        gridScope.items(size, itemsBlock) { index -> itemBlock(this, index) }
    }
}
