/*
 * Brings a pending selection into view and focus. It reads selectedKey and finds the item either
 * in the flat grid list or inside a grouped row. It then switches to the content tab and requests
 * the scrolls. After a short delay it requests focus and clears selectedKey, so a found key is
 * handled once.
 */
package app.background

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import tv.soldefen.plex.model.Metadata

internal class SelectionSync(
    private val isDisabled: Boolean,
    private val isGrouped: Boolean,
    private val rows: List<Shelf>,
    private val listState: LazyListState,
    private val cache: MutableMap<String, LazyListState>,
    private val cacheKeyPrefix: String?,
    private val items: List<Metadata>,
    private val gridState: LazyGridState,
    private val selectedKey: MutableState<String?>,
    private val contentTab: MutableState<ContentTab>,
    private val focusRequester: FocusRequester
) : suspend (CoroutineScope) -> Unit {

    // Scrolls to the pending item, then moves focus to it
    override suspend fun invoke(scope: CoroutineScope) {
        val targetKey = selectedKey.value ?: return
        if (isDisabled) return
        if (!isGrouped) {
            val index = items.indexOfFirst { it.ratingKey == targetKey }
            // An unknown key returns early and leaves selectedKey set.
            if (index < 0) return
            contentTab.value = ContentTab.Content
            gridState.requestScrollToItem(index)
        } else {
            val rowIndex = rows.indexOfFirst { row -> row.items.any { it.ratingKey == targetKey } }
            if (rowIndex < 0) return
            val itemIndex = rows[rowIndex].items.indexOfFirst { it.ratingKey == targetKey }
            contentTab.value = ContentTab.Content
            // The outer list scrolls to the row, and the row's own state scrolls to the item
            // within it.
            listState.requestScrollToItem(rowIndex)
            // Row states live in cache under prefix|rowKey. A missing entry is created at offset
            // zero and stored before the scroll is requested.
            val cacheKey = cacheKeyPrefix + "|" + rows[rowIndex].key
            val rowState = cache.getOrPut(cacheKey) { LazyListState(0, 0) }
            rowState.requestScrollToItem(itemIndex)
        }
        // Waits 48 ms after requesting the scrolls and before requesting focus.
        delay(48L)
        // runCatching discards any exception from requestFocus, so selectedKey is still cleared.
        runCatching { focusRequester.requestFocus() }
        selectedKey.value = null
    }
}
