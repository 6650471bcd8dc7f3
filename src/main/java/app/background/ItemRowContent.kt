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
 * Renders one shelf row by index. Each row's scroll position is stored in cache and outlives the
 * composition.
 */
class ItemRowContent(
    private val items: List<Shelf>,
    private val cache: MutableMap<String, LazyListState>,
    private val keyPrefix: String,
    private val itemContent: (Metadata) -> List<String>,
    private val header: PosterCache,
    private val trailingContent: (Any?) -> Any?,
    private val otherItems: List<Shelf>,
    private val onSelect: FocusRequester,
    private val onDeselect: FocusRequester,
    private val isActive: Boolean,
    private val onLongPress: FocusRequester,
    private val coroutineScope: SnapshotStateList<String>,
    private val queryState: MutableState<String?>,
    private val titleState: MutableState<String?>,
    private val subtitleState: MutableState<String?>,
    private val primaryState: MutableState<String?>,
    private val secondaryState: MutableState<Int>,
    private val tertiaryState: MutableState<Boolean>,
    private val flagState: MutableState<ForgetMenu?>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val shelf = items[index]
        // The prefix keeps the same shelf key under different prefixes from sharing one scroll
        // state.
        val key = "$keyPrefix|${shelf.key}"
        // Created at position 0 on first sight of a key, then reused, so a row returning to view
        // keeps its scroll offset.
        val itemState = cache.getOrPut(key) { LazyListState(0, 0) }
        val itemFocusRequester = remember(trailingContent) { ProgressPusher(coroutineScope, trailingContent) }
        val query = queryState.value
        val matches = shelf.items.isNotEmpty() && shelf.items.any { it.ratingKey == query }
        // Without a matching item, the first non-empty shelf takes the focus.
        val relocateFocus = if (!matches && shelf.items.isNotEmpty() && shelf == otherItems.firstOrNull { it.items.isNotEmpty() }) {
            onSelect
        } else {
            null
        }
        val focused = queryState.value
        // Only the shelf whose key equals titleState gets the subtitle as its expanded query;
        // every other shelf gets null.
        val expandedQuery = if (shelf.key == titleState.value) subtitleState.value else null
        val menuAction = parseMenuAction(shelf.key)
        // Shelves whose key parses to no menu action get no expand handler.
        val onExpandedChange = if (menuAction == null) {
            null
        } else {
            // Keyed on the action's ordinal, so the task is rebuilt only when the action changes,
            // not on every recomposition.
            remember(menuAction.ordinal) {
                AnchorSetter(
                    menuAction,
                    titleState,
                    primaryState,
                    subtitleState,
                    secondaryState,
                    tertiaryState,
                    flagState,
                )
            }
        }
        LibrarySection(
            shelf = shelf,
            itemContent = itemContent,
            header = header,
            itemFocusRequester = itemFocusRequester,
            itemState = itemState,
            relocateFocus = relocateFocus,
            focused = focused,
            onDeselect = onDeselect,
            isActive = isActive,
            expandedQuery = expandedQuery,
            onLongPress = onLongPress,
            onExpandedChange = onExpandedChange,
        )
    }
}
