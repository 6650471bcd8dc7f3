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
    private val itemContent: (Metadata) -> List<String>,
    private val header: PosterCache,
    private val onPlay: FocusRequester,
    private val candidates: List<Metadata>,
    private val onPlayAlt: FocusRequester,
    private val isActive: Boolean,
    private val trailingContent: (Any?) -> Any?,
    private val queryState: MutableState<String?>,
    private val coroutineScope: SnapshotStateList<String>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val metadata = items[index]
        // A query match wins: if the first candidate is also the match, it gets onPlay, not
        // onPlayAlt. All other cards get no requester.
        val focusRequester = if (metadata.ratingKey == queryState.value) {
            onPlay
        } else if (metadata == candidates.firstOrNull()) {
            onPlayAlt
        } else {
            null
        }
        // Rebuilt when the item changes, so a reused grid slot never fetches for the previous
        // item.
        val trailingProvider = remember(trailingContent, metadata) { MetadataLoadAction(trailingContent, coroutineScope, metadata) }
        MediaCard(
            item = metadata,
            itemContent = itemContent,
            header = header,
            mediaCardState = focusRequester,
            focused = isActive,
            trailingContent = { trailingProvider.invoke() },
        )
    }
}
