/*
 * Turns the rail's captured state into lazy-list content. The header and every row share the tab
 * state, the selection callback, the current route and the focus flag. Only the rows get the
 * entries, the focus index, the requester, and the shown-section and rail-shown states.
 */
package app.background

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * Fills a lazy column with the header item followed by one row per entry.
 */
class RailContent(
    @JvmField val rail: List<*>,
    @JvmField val railOpen: Boolean,
    @JvmField val serverName: String,
    @JvmField val currentRoute: String,
    @JvmField val focusEnabled: Boolean,
    @JvmField val onSelect: (Any?) -> Any?,
    @JvmField val tab: MutableState<ContentTab>,
    @JvmField val railFocusIndex: Int,
    @JvmField val railRequester: FocusRequester,
    @JvmField val shownRoute: String,
    @JvmField val shownSection: MutableState<String?>,
    @JvmField val railShown: MutableState<Boolean>
) : (LazyListScope) -> Unit {

    override fun invoke(o: LazyListScope) {
        val lazyListScope = o
        // One header is built per invoke and called inside the single item with that item's scope.
        val header = HeaderItem(railOpen, serverName, currentRoute, focusEnabled, onSelect, tab)
        lazyListScope.item { header(this) }
        val entries = rail
        val railCount = entries.size
        // Arguments match ListItem's parameters by position.
        val row = ListItem(
            entries, railOpen, currentRoute, railFocusIndex, railRequester, focusEnabled, shownRoute,
            onSelect, shownSection, railShown, tab
        )
        // The count is read once from rail, and each row gets an index from 0 until that count,
        // over the same list.
        lazyListScope.items(railCount) { index -> row(this, index) }
    }
}
