/*
 * Groups the item, shelf event and anchor rectangle held as popup state.
 */
package app.background

import androidx.compose.ui.geometry.Rect
import tv.soldefen.plex.model.Metadata

data class ForgetMenu(
    val item: Metadata,
    val channel: ShelfEvent,
    val anchor: Rect,
)
