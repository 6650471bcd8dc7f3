package app.background

import app.cast.ui.ListGetter
import app.keys.ItemBlock

/**
 * Fills a lazy column with one row per section.
 */
class LazyColumnContent(
    @JvmField val sections: List<*>,
    @JvmField val disabledMedia: Map<*, *>,
    @JvmField val previewFrame: String,
    @JvmField val onPlaybackRequest: (Any?) -> Any?,
    @JvmField val onRender: PosterCache,
    @JvmField val onProgressUpdate: (Any?) -> Any?,
    @JvmField val onIdrFrame: r0.r_2,
    @JvmField val yuvPlanes: r0.r_2,
    @JvmField val statsOverlay: Boolean,
    @JvmField val progressBuilder: r0.r_2,
    @JvmField val lifecycle: k0.p_2,
    @JvmField val sf: a0.Z_2<Any?>,
    @JvmField val rowFocused: a0.Z_2<Any?>,
    @JvmField val rowSelected: a0.Z_2<Any?>,
    @JvmField val text: a0.Z_2<Any?>,
    @JvmField val color: a0.Z_2<Any?>,
    @JvmField val transition: a0.Z_2<Any?>,
    @JvmField val animate: a0.Z_2<Any?>
) : (Any?) -> Any? {

    override fun invoke(o1: Any?): Any? {
        val lazyColumnScope = o1 as F.h_2
        val previewModel = ValueHolder(1)
        val sections = this.sections
        val sectionCount = sections.size
        // The key getter, the content-type getter and the row block all read the same sections
        // list, so their indices line up.
        val sectionItemKey = ItemBlock(previewModel, 10, sections)
        val sectionContentType = ListGetter(5, sections)
        val itemBlock = ItemRowContent(
            sections, disabledMedia, previewFrame, onPlaybackRequest, onRender, onProgressUpdate, sections,
            onIdrFrame, yuvPlanes, statsOverlay, progressBuilder, lifecycle, sf, rowFocused, rowSelected, text,
            color, transition, animate
        )
        // The item count is taken from sections.size once, here; ItemRowContent receives the same
        // list in two argument slots.
        lazyColumnScope.o(sectionCount, sectionItemKey, sectionContentType, i0.d_2(802480018, itemBlock, true))
        return Unit
    }
}
