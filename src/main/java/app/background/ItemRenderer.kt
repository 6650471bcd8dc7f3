package app.background

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.focus.FocusRequester
import tv.soldefen.plex.model.Metadata

internal class ItemRenderer(
    private val items: List<Metadata>,
    private val onItemClick: (Metadata) -> Unit,
    private val section: SectionType,
    private val key: String?,
    private val focusedItem: FocusRequester,
    private val title: String?,
    private val fallbackItem: FocusRequester?,
    private val defaultItem: FocusRequester?,
    private val sourceState: Shelf,
    private val isFirstRow: Boolean,
    private val onLongPress: (Metadata) -> Unit,
    private val onDismiss: ((Metadata, s0.c_2) -> Unit)?
) : (LazyItemScope, Int, Composer, Int) -> Unit {
        override fun invoke(
            scope: LazyItemScope,
            index: Int,
            composer: Composer,
            changed: Int
        ) {
            // The bit masks below are plain numbers: 6 covers the scope bits and 48 the index
            // bits; each is filled in only when the caller left it at zero.
            val composerImpl = composer as ComposerImpl
            var dirty = changed
            if (dirty and 6 == 0) {
                // With the scope bits unset, they become 4 when f(scope) is true and 2 otherwise.
                dirty = dirty or if (composerImpl.f(scope)) 4 else 2
            }
            if (dirty and 48 == 0) {
                dirty = dirty or if (composerImpl.d(index)) 32 else 16
            }
            // 147 masks bits 1, 2, 16 and 128, and 146 is that mask without bit 1. The item is
            // drawn unless those bits read exactly 146; otherwise only V() runs.
            if (composerImpl.S(dirty and 1, dirty and 147 != 146)) {
                // index must lie within items, or this throws.
                val item = items[index]
                composerImpl.a0(-1864914562)
                // Picks the focus requester that belongs to this item, if any
                val followingRef =
                    if (item.id == key) focusedItem
                    else if (title != null && fallbackItem != null && item.id == title) {
                        fallbackItem
                    } else if (defaultItem != null && item == sourceState.items.firstOrNull()
                    ) defaultItem
                    else null
                val onLongPress_ = onLongPress
                val longPressChanged =
                    composerImpl.f(onLongPress_) or composerImpl.h(item)
                var longPressAction = composerImpl.P()
                // A new lambda is built only when the flag is set or the slot holds
                // Composer.Empty. Otherwise the earlier instance is reused, so MediaCard receives
                // the same object.
                if (longPressChanged || longPressAction === Composer.Empty) {
                    longPressAction = { onLongPress_(item) }
                    composerImpl.k0(longPressAction)
                }
                val onLongPressAction = longPressAction as () -> Unit
                val dismissHandler = this.onDismiss
                val onDismissRef: ((s0.c_2) -> Unit)?
                if (dismissHandler == null) {
                    // Each branch passes its own key to a0 and ends with p(false), just as the
                    // whole item is wrapped by a0 and p.
                    composerImpl.a0(-1864185878)
                    composerImpl.p(false)
                    onDismissRef = null
                } else {
                    composerImpl.a0(-1864185877)
                    val dismissChanged =
                        composerImpl.f(dismissHandler) or composerImpl.h(item)
                    var dismissAction = composerImpl.P()
                    if (dismissChanged || dismissAction === Composer.Empty) {
                        dismissAction = { anchor: s0.c_2 -> dismissHandler(item, anchor) }
                        composerImpl.k0(dismissAction)
                    }
                    onDismissRef = dismissAction as (s0.c_2) -> Unit
                    composerImpl.p(false)
                }
                MediaCard(
                    item,
                    onItemClick,
                    section,
                    followingRef,
                    isFirstRow,
                    onLongPressAction,
                    onDismissRef,
                    composerImpl,
                    512,
                    0
                )
                composerImpl.p(false)
            } else {
                composerImpl.V()
            }
        }
    }
