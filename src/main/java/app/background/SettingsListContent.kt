package app.background

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

/**
 * Fills a lazy column with the header item followed by one row per entry.
 */
class SettingsListContent(
    @JvmField val updateLocalQuality: List<*>,
    @JvmField val item: Boolean,
    @JvmField val hasItems: String,
    @JvmField val onRequestCoinsInfo: String,
    @JvmField val isSelectable: Boolean,
    @JvmField val onLike: (Any?) -> Any?,
    @JvmField val focusChanged: MutableState<ContentTab>,
    @JvmField val itemCount: Int,
    @JvmField val onVisibleChange: FocusRequester,
    @JvmField val onPageScrollStart: String,
    @JvmField val posterCache: MutableState<String?>,
    @JvmField val context: MutableState<Boolean>
) : (LazyListScope) -> Unit {

    override fun invoke(o: LazyListScope) {
        val lazyListScope = o
        val header = HeaderItem(item, hasItems, onRequestCoinsInfo, isSelectable, onLike, focusChanged)
        // The header is registered before the rows, so it always comes first.
        lazyListScope.item { header(this) }
        val entries = updateLocalQuality
        val updateLocalQualityCount = entries.size
        // Arguments match by position: onRequestCoinsInfo fills focusRequester, itemCount fills
        // posterCache, and posterCache fills selectedIndex.
        val row = ListItem(
            entries, item, onRequestCoinsInfo, itemCount, onVisibleChange, isSelectable, onPageScrollStart,
            onLike, posterCache, context, focusChanged
        )
        lazyListScope.items(updateLocalQualityCount) { index -> row(this, index) }
    }
}
