package app.background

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
    @JvmField val focusChanged: a0.Z_2<Any?>,
    @JvmField val itemCount: Int,
    @JvmField val onVisibleChange: r0.r_2,
    @JvmField val onPageScrollStart: String,
    @JvmField val posterCache: a0.Z_2<Any?>,
    @JvmField val context: a0.Z_2<Any?>
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        val lazyListScope = o as F.h_2
        val header = HeaderItem(item, hasItems, onRequestCoinsInfo, isSelectable, onLike, focusChanged)
        // The header is registered before the rows, so it always comes first.
        D.s_2.t(lazyListScope, i0.d_2(-1994385650, header, true))
        val entries = updateLocalQuality
        val updateLocalQualityCount = entries.size
        // Arguments match by position: onRequestCoinsInfo fills focusRequester, itemCount fills
        // posterCache, and posterCache fills selectedIndex.
        val row = ListItem(
            entries, item, onRequestCoinsInfo, itemCount, onVisibleChange, isSelectable, onPageScrollStart,
            onLike, posterCache, context, focusChanged
        )
        val itemBlock = i0.d_2(576787351, row, true)
        lazyListScope.o(updateLocalQualityCount, null, F.t_2.l, itemBlock)
        return Unit
    }
}
