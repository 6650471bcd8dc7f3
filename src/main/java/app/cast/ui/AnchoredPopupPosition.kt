/*
 * Places the popup horizontally centred on the anchor, clamped into the window width, with its
 * bottom edge offsetPx above the anchor's top; every variant value runs the same arithmetic.
 */
package app.cast.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/** Positions a popup centred above its anchor, kept inside the window horizontally. */
internal class AnchoredPopupPosition(
    private val offsetPx: Int,
    private val variant: Int
) : PopupPositionProvider {
    /** Calculates popup position for [anchorBounds], lifted by [offsetPx]. */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset =
        when (variant) {
            0 -> {
                // Example: anchor centre x 100, popup width 300 and window width 1000 give 100 −
                // 150 = −50, which is clamped to 0. coerceAtLeast(0) keeps the upper bound from
                // falling below 0 when the popup is wider than the window.
                val clampedX = (anchorBounds.center.x - popupContentSize.width / 2).coerceIn(
                    0,
                    (windowSize.width - popupContentSize.width).coerceAtLeast(0)
                )
                IntOffset(clampedX, anchorBounds.top - popupContentSize.height - offsetPx)
            }
            else -> {
                val clampedX = (anchorBounds.center.x - popupContentSize.width / 2).coerceIn(
                    0,
                    (windowSize.width - popupContentSize.width).coerceAtLeast(0)
                )
                IntOffset(clampedX, anchorBounds.top - popupContentSize.height - offsetPx)
            }
        }
}
