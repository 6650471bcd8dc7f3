package app.background

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import tv.soldefen.plex.model.Metadata

internal class ItemRenderer(
    private val items: List<Metadata>,
    private val onItemClick: (Metadata) -> List<String>,
    private val section: PosterCache,
    private val key: String?,
    private val focusedItem: FocusRequester,
    private val title: String?,
    private val fallbackItem: FocusRequester?,
    private val defaultItem: FocusRequester?,
    private val sourceState: Shelf,
    private val isFirstRow: Boolean,
    private val onLongPress: (Metadata) -> Any?,
    private val onDismiss: ((Metadata, Rect) -> Unit)?
) {
        @Composable
        operator fun invoke(
            scope: LazyItemScope,
            index: Int,
        ) {
            run {
                // index must lie within items, or this throws.
                val item = items[index]
                // Picks the focus requester that belongs to this item, if any
                val followingRef =
                    if (item.ratingKey == key) focusedItem
                    else if (title != null && fallbackItem != null && item.ratingKey == title) {
                        fallbackItem
                    } else if (defaultItem != null && item == sourceState.items.firstOrNull()
                    ) defaultItem
                    else null
                val onLongPress_ = onLongPress
                // A new lambda is built only when the callback or the item changed. Otherwise the
                // earlier instance is reused, so MediaCard receives the same object.
                val onLongPressAction = remember(onLongPress_, item) { { onLongPress_(item) } }
                val dismissHandler = this.onDismiss
                val onDismissRef: ((Rect) -> Unit)? = if (dismissHandler == null) {
                    null
                } else {
                    remember(dismissHandler, item) { { anchor: Rect -> dismissHandler(item, anchor) } }
                }
                MediaCard(
                    item,
                    onItemClick,
                    section,
                    followingRef,
                    isFirstRow,
                    onLongPressAction,
                    onDismissRef,
                )
            }
        }
    }
