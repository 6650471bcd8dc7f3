package app.background

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import tv.soldefen.plex.model.Metadata

/**
 * Fills a lazy column with one row per section.
 */
class LazyColumnContent(
    @JvmField val sections: List<Shelf>,
    @JvmField val disabledMedia: MutableMap<String, LazyListState>,
    @JvmField val previewFrame: String,
    @JvmField val onPlaybackRequest: (Metadata) -> List<String>,
    @JvmField val onRender: PosterCache,
    @JvmField val onProgressUpdate: (Any?) -> Any?,
    @JvmField val onIdrFrame: FocusRequester,
    @JvmField val yuvPlanes: FocusRequester,
    @JvmField val statsOverlay: Boolean,
    @JvmField val progressBuilder: FocusRequester,
    @JvmField val lifecycle: SnapshotStateList<String>,
    @JvmField val sf: MutableState<String?>,
    @JvmField val rowFocused: MutableState<String?>,
    @JvmField val rowSelected: MutableState<String?>,
    @JvmField val text: MutableState<String?>,
    @JvmField val color: MutableState<Int>,
    @JvmField val transition: MutableState<Boolean>,
    @JvmField val animate: MutableState<ForgetMenu?>
) : (LazyListScope) -> Unit {

    override fun invoke(o1: LazyListScope) {
        val lazyColumnScope = o1
        val sections = this.sections
        val sectionCount = sections.size
        // The key getter, the content-type getter and the row block all read the same sections
        // list, so their indices line up.
        val sectionItemKey = { index: Int -> sections[index].key }
        val itemBlock = ItemRowContent(
            sections, disabledMedia, previewFrame, onPlaybackRequest, onRender, onProgressUpdate, sections,
            onIdrFrame, yuvPlanes, statsOverlay, progressBuilder, lifecycle, sf, rowFocused, rowSelected, text,
            color, transition, animate
        )
        // The item count is taken from sections.size once, here; ItemRowContent receives the same
        // list in two argument slots.
        lazyColumnScope.items(sectionCount, sectionItemKey) { index -> itemBlock(this, index) }
    }
}
