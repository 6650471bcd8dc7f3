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
    @JvmField val rail: List<*>,
    @JvmField val railOpen: Boolean,
    @JvmField val currentRoute: String,
    @JvmField val railFocusIndex: Int,
    @JvmField val railRequester: FocusRequester,
    @JvmField val focusEnabled: Boolean,
    @JvmField val shownRoute: String,
    @JvmField val onSelect: (Any?) -> Any?,
    @JvmField val shownSection: MutableState<String?>,
    @JvmField val railShown: MutableState<Boolean>,
    @JvmField val tab: MutableState<ContentTab>
) {

    @Composable
    operator fun invoke(o: LazyItemScope, index: Int) {
        run {
            // Throws if index is outside rail or the entry is not a RailEntry.
            val entry = rail[index] as RailEntry
            val currentRoute = this.currentRoute
            val isSelected = entry.id == currentRoute
            // Only the row at the focused index gets the focus requester
            val requester = if (index == railFocusIndex) railRequester else null
            val shownRoute = this.shownRoute
            val onSelect = this.onSelect
            // The click action is rebuilt when entry, currentRoute, shownRoute or onSelect
            // changed.
            val click = remember(entry, currentRoute, shownRoute, onSelect) {
                PlaybackAction(
                    entry, currentRoute, shownRoute, onSelect, shownSection, railShown, tab
                )
            }
            NavigationItem(entry, railOpen, isSelected, requester, focusEnabled, click)
        }
    }
}
