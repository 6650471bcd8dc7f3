package app.background

import app.cast.ui.ListGetter
import app.keys.ItemBlock

/**
 * Fills a lazy vertical grid with one card per item.
 */
class LazyGridContent(
    @JvmField val items: List<*>,
    @JvmField val formatter: (Any?) -> Any?,
    @JvmField val colorResolver: PosterCache,
    @JvmField val viewModel: r0.r_2,
    @JvmField val isReady: r0.r_2,
    @JvmField val updateHasItems: Boolean,
    @JvmField val onMenuItemSelected: (Any?) -> Any?,
    @JvmField val status: a0.Z_2<Any?>,
    @JvmField val displayNameState: k0.p_2
) : (Any?) -> Any? {

    override fun invoke(o1: Any?): Any? {
        val gridScope = o1 as G.h_2
        val keyFactory = ValueHolder(2)
        val items = this.items
        val size = items.size
        // The key getter, the index getter and ItemCardContent share one items list, so positions
        // line up; ItemCardContent receives it twice.
        val itemsBlock = ItemBlock(keyFactory, 11, items)
        val indexes = ListGetter(6, items)
        val itemBlock = ItemCardContent(
            items, formatter, colorResolver, viewModel, items, isReady, updateHasItems, onMenuItemSelected,
            status, displayNameState
        )
        val itemContent = i0.d_2(-1117249557, itemBlock, true)
        val span = G.h_2.d
        // Every item uses the same span, G.h_2.d.
        val gridItems = G.g(itemsBlock, span, indexes, itemContent)
        gridScope.c.a(size, gridItems)
        return Unit
    }
}
