/*
 * Turns the section list into lazy-column items, one per section, keyed by each section's key. A
 * single ItemRowContent is built on each call and renders every row from its index. The column's
 * own state, focus requesters and callbacks are passed through to ItemRowContent unchanged, with
 * sections passed twice. An empty section list adds no items.
 */
package app.background

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import tv.soldefen.plex.model.Metadata

/**
 * Fills a lazy column with one row per section.
 */
class LazyColumnContent(
    @JvmField val sections: List<Shelf>,
    @JvmField val rowStates: MutableMap<String, LazyListState>,
    @JvmField val route: String,
    @JvmField val photoUrls: (Metadata) -> List<String>,
    @JvmField val posterCache: PosterCache,
    @JvmField val onOpenItem: (Any?) -> Any?,
    @JvmField val contentRequester: FocusRequester,
    @JvmField val anchorRequester: FocusRequester,
    @JvmField val focusEnabled: Boolean,
    @JvmField val neighbourRequester: FocusRequester,
    @JvmField val history: SnapshotStateList<String>,
    @JvmField val pendingAnchor: MutableState<String?>,
    @JvmField val selectedSectionKey: MutableState<String?>,
    @JvmField val railTarget: MutableState<String?>,
    @JvmField val selectedItemKey: MutableState<String?>,
    @JvmField val option: MutableState<Int>,
    @JvmField val menuOpen: MutableState<Boolean>,
    @JvmField val popup: MutableState<ForgetMenu?>
) : (LazyListScope) -> Unit {

    override fun invoke(o1: LazyListScope) {
        val lazyColumnScope = o1
        val sections = this.sections
        val sectionCount = sections.size
        // Keys must be unique across sections, as lazy lists require. Each row's keyed state
        // follows its section when the list is reordered.
        val sectionItemKey = { index: Int -> sections[index].key }
        val itemBlock = ItemRowContent(
            sections, rowStates, route, photoUrls, posterCache, onOpenItem, sections,
            contentRequester, anchorRequester, focusEnabled, neighbourRequester, history, pendingAnchor, selectedSectionKey, railTarget, selectedItemKey,
            option, menuOpen, popup
        )
        // Each item lambda calls the shared block with its own item scope and the index, so index
        // 0 renders sections[0].
        lazyColumnScope.items(sectionCount, sectionItemKey) { index -> itemBlock(this, index) }
    }
}
