/*
 * Supplies per-index rows for a lazy list of shelves. Each row gets a scroll state cached under a
 * prefixed shelf key, an item opener built with the history list, and focus wiring chosen from the
 * pending anchor, the first non-empty shelf and the selected section. Shelves whose key parses as
 * a menu action also get a long-press handler, built over the shared selection, option, menu and
 * popup states.
 */
package app.background

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import app.playback.ProgressPusher
import tv.soldefen.plex.model.Metadata

/**
 * Renders one shelf row by index. Each row's scroll position is stored in rowStates and outlives the
 * composition.
 */
class ItemRowContent(
    private val shelves: List<Shelf>,
    private val rowStates: MutableMap<String, LazyListState>,
    private val keyPrefix: String,
    private val photoUrls: (Metadata) -> List<String>,
    private val posterCache: PosterCache,
    private val onOpenItem: (Any?) -> Any?,
    private val allShelves: List<Shelf>,
    private val contentRequester: FocusRequester,
    private val anchorRequester: FocusRequester,
    private val focusEnabled: Boolean,
    private val neighbourRequester: FocusRequester,
    private val history: SnapshotStateList<String>,
    private val pendingAnchor: MutableState<String?>,
    private val selectedSectionKey: MutableState<String?>,
    private val railTarget: MutableState<String?>,
    private val selectedItemKey: MutableState<String?>,
    private val option: MutableState<Int>,
    private val menuOpen: MutableState<Boolean>,
    private val popup: MutableState<ForgetMenu?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val shelf = shelves[index]
        // The prefix keeps equal shelf keys under different prefixes from sharing one scroll
        // state; for example, prefix "home" and shelf "recent" give "home|recent".
        val key = "$keyPrefix|${shelf.key}"
        // A missing entry is created at item 0 with offset 0, and later calls for the same key
        // return that same instance.
        val rowState = rowStates.getOrPut(key) { LazyListState(0, 0) }
        // Keyed only on onOpenItem, so a different history list leaves the old pusher in place.
        val openItem = remember(onOpenItem) { ProgressPusher(history, onOpenItem) }
        val query = pendingAnchor.value
        val matches = shelf.items.isNotEmpty() && shelf.items.any { it.ratingKey == query }
        // Without a matching item, the first non-empty shelf takes the focus.
        val firstItemRequester = if (!matches && shelf.items.isNotEmpty() && shelf == allShelves.firstOrNull { it.items.isNotEmpty() }) {
            contentRequester
        } else {
            null
        }
        val anchorKey = pendingAnchor.value
        // Only the shelf whose key equals selectedSectionKey gets railTarget as its neighbour key;
        // every other shelf gets null.
        val neighbourKey = if (shelf.key == selectedSectionKey.value) railTarget.value else null
        // A shelf whose key parses to no menu action gets no long-press handler.
        val menuAction = parseMenuAction(shelf.key)
        val onLongPress = if (menuAction == null) {
            null
        } else {
            // Keyed by the action's ordinal, so the opener is rebuilt only when that ordinal
            // changes; the state holders passed in are not keys.
            remember(menuAction.ordinal) {
                ForgetMenuOpener(
                    menuAction,
                    selectedSectionKey,
                    selectedItemKey,
                    railTarget,
                    option,
                    menuOpen,
                    popup,
                )
            }
        }
        // firstItemRequester, neighbourKey and onLongPress are non-null only for the rows chosen
        // above; every other row passes null for them.
        LibrarySection(
            shelf = shelf,
            photoUrls = photoUrls,
            posterCache = posterCache,
            openItem = openItem,
            rowState = rowState,
            firstItemRequester = firstItemRequester,
            anchorKey = anchorKey,
            anchorRequester = anchorRequester,
            focusEnabled = focusEnabled,
            neighbourKey = neighbourKey,
            neighbourRequester = neighbourRequester,
            onLongPress = onLongPress,
        )
    }
}
