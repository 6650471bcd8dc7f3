package app.background

import app.library.LibraryItemAction

/**
 * Renders one row of the list for the entry at the given index.
 */
class ListItem(
    @JvmField val state: List<*>,
    @JvmField val selectable: Boolean,
    @JvmField val focusRequester: String,
    @JvmField val posterCache: Int,
    @JvmField val itemCount: r0.r_2,
    @JvmField val onScroll: Boolean,
    @JvmField val selectedId: String,
    @JvmField val onItemClick: (Any?) -> Any?,
    @JvmField val selectedIndex: a0.Z_2<Any?>,
    @JvmField val onEnableChange: a0.Z_2<Any?>,
    @JvmField val isFocused: a0.Z_2<Any?>
) : (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        o as F.c_2
        val index = o1 as Int
        val composer = o2 as a0.s_2
        var changed = o3 as Int
        // When bits 4 and 5 are both clear, the index state is folded in: 32 if composer.d(index)
        // is true, else 16.
        if ((changed and 0x30) == 0) {
            changed = changed or if (composer.d(index)) 32 else 16
        }
        // force is false only when bits 0, 4 and 7 together equal exactly 144, meaning bits 4 and
        // 7 are set and bit 0 is clear.
        val force = (changed and 0x91) != 144
        val bit = changed and 1
        if (composer.S(bit, force)) {
            // Throws if index is outside state or the entry is not a RailEntry.
            val entry = state[index] as RailEntry
            val focusRequester = this.focusRequester
            val isSelected = entry.id == focusRequester
            // Only the row at the focused index gets the focus requester
            val requester = if (index == posterCache) itemCount else null
            val changedEntry = composer.f(entry) or composer.f(focusRequester)
            val selectedId = this.selectedId
            val changedSelected = changedEntry or composer.f(selectedId)
            val onItemClick = this.onItemClick
            val changedClick = changedSelected or composer.f(onItemClick)
            var remembered = composer.P()
            // The click action is rebuilt when entry, focusRequester, selectedId or onItemClick
            // changed, or when P() returned the a0.m_2.a marker.
            if (changedClick || remembered === a0.m_2.a) {
                val action = LibraryItemAction(
                    entry, focusRequester, selectedId, onItemClick, selectedIndex, onEnableChange, isFocused
                )
                composer.k0(action)
                remembered = action
            }
            @Suppress("UNCHECKED_CAST")
            val click = remembered as () -> Any?
            MediaCard(entry, selectable, isSelected, requester, onScroll, click, composer, 0)
        } else {
            composer.V()
        }
        return Unit
    }
}
