/*
 * Supplies the per-index content for a lazy grid. Each call looks up one item, picks at most one
 * focus requester for its card, and renders a media card whose click runs a remembered open action
 * built with the shared history list.
 */
package app.background

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import tv.soldefen.plex.model.Metadata

class ItemCardContent(
    private val items: List<Metadata>,
    private val photoUrls: (Metadata) -> List<String>,
    private val posterCache: PosterCache,
    private val anchorRequester: FocusRequester,
    private val candidates: List<Metadata>,
    private val firstItemRequester: FocusRequester,
    private val focusEnabled: Boolean,
    private val onOpenItem: (Any?) -> Any?,
    private val pendingAnchor: MutableState<String?>,
    private val history: SnapshotStateList<String>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws.
        val metadata = items[index]
        // An anchor match wins: if the first candidate is also the match, it gets anchorRequester, not
        // firstItemRequester. All other cards get no requester.
        val focusRequester = if (metadata.ratingKey == pendingAnchor.value) {
            anchorRequester
        } else if (metadata == candidates.firstOrNull()) {
            firstItemRequester
        } else {
            null
        }
        // Keyed on onOpenItem and metadata, so the action is rebuilt only when either changes;
        // history is not a key, so a different history list keeps the old action.
        val openAction = remember(onOpenItem, metadata) { OpenItemAction(onOpenItem, history, metadata) }
        MediaCard(
            item = metadata,
            photoUrls = photoUrls,
            posterCache = posterCache,
            focusRequester = focusRequester,
            focusEnabled = focusEnabled,
            onClick = { openAction.invoke() },
        )
    }
}
