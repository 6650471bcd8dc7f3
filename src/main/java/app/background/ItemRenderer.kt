/*
 * Renders one entry of a lazy row as a MediaCard. The card gets a focus requester when it is the
 * anchored item, the neighbour item or the shelf's first item, checked in that priority. Click and
 * long-press callbacks are wrapped for this item and remembered, so recomposition passes the same
 * lambda instances to the card.
 */
package app.background

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import tv.soldefen.plex.model.Metadata

internal class ItemRenderer(
    private val items: List<Metadata>,
    private val photoUrls: (Metadata) -> List<String>,
    private val posterCache: PosterCache,
    private val anchorKey: String?,
    private val anchorRequester: FocusRequester,
    private val neighbourKey: String?,
    private val neighbourRequester: FocusRequester?,
    private val firstItemRequester: FocusRequester?,
    private val shelf: Shelf,
    private val focusEnabled: Boolean,
    private val onOpenItem: (Metadata) -> Any?,
    private val onLongPress: ((Metadata, Rect) -> Unit)?
) {
        @Composable
        operator fun invoke(
            scope: LazyItemScope,
            index: Int,
        ) {
            run {
                // index must lie within items, since items[index] throws otherwise.
                val item = items[index]
                // Picks the focus requester that belongs to this item, if any
                val focusRequester =
                    if (item.ratingKey == anchorKey) anchorRequester
                    else if (neighbourKey != null && neighbourRequester != null && item.ratingKey == neighbourKey) {
                        neighbourRequester
                    } else if (firstItemRequester != null && item == shelf.items.firstOrNull()
                    ) firstItemRequester
                    else null
                val onOpen = onOpenItem
                // A new lambda is built only when the callback or the item changed. Otherwise the
                // earlier instance is reused, so MediaCard receives the same object.
                val onClick = remember(onOpen, item) { { onOpen(item) } }
                val longPressHandler = this.onLongPress
                // With no long-press handler the card gets null rather than a wrapper.
                val onCardLongPress: ((Rect) -> Unit)? = if (longPressHandler == null) {
                    null
                } else {
                    // This is keyed on the handler and the item, like onClick, and binds the item
                    // so the card only supplies its anchor rectangle.
                    remember(longPressHandler, item) { { anchor: Rect -> longPressHandler(item, anchor) } }
                }
                MediaCard(
                    item,
                    photoUrls,
                    posterCache,
                    focusRequester,
                    focusEnabled,
                    onClick,
                    onCardLongPress,
                )
            }
        }
    }
