package app.background

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import app.playback.PlaybackAction

/**
 * Renders one row of the list for the entry at the given index.
 */
class ListItem(
    @JvmField val state: List<*>,
    @JvmField val selectable: Boolean,
    @JvmField val focusRequester: String,
    @JvmField val posterCache: Int,
    @JvmField val itemCount: FocusRequester,
    @JvmField val onScroll: Boolean,
    @JvmField val selectedId: String,
    @JvmField val onItemClick: (Any?) -> Any?,
    @JvmField val selectedIndex: MutableState<String?>,
    @JvmField val onEnableChange: MutableState<Boolean>,
    @JvmField val isFocused: MutableState<ContentTab>
) {

    @Composable
    operator fun invoke(o: LazyItemScope, index: Int) {
        run {
            // Throws if index is outside state or the entry is not a RailEntry.
            val entry = state[index] as RailEntry
            val focusRequester = this.focusRequester
            val isSelected = entry.id == focusRequester
            // Only the row at the focused index gets the focus requester
            val requester = if (index == posterCache) itemCount else null
            val selectedId = this.selectedId
            val onItemClick = this.onItemClick
            // The click action is rebuilt when entry, focusRequester, selectedId or onItemClick
            // changed.
            val click = remember(entry, focusRequester, selectedId, onItemClick) {
                PlaybackAction(
                    entry, focusRequester, selectedId, onItemClick, selectedIndex, onEnableChange, isFocused
                )
            }
            NavigationItem(entry, selectable, isSelected, requester, onScroll, click)
        }
    }
}
