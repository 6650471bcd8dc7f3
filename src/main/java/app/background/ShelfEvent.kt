package app.background

import androidx.compose.ui.geometry.Offset

/** What the popup of a shelf's card does: forget the item (mark it unwatched). */
enum class ShelfEvent { FORGET }

/** The shelves whose cards have the popup: continue watching, where forgetting an item removes it. */
fun parseMenuAction(key: String): ShelfEvent? = if (key == "Continuer à regarder") ShelfEvent.FORGET else null

/** Where Back returns to inside a screen: the key of the route it was saved on. */
data class Destination(val key: String)

/** The point at fractions [fx], [fy] of an area of [w] by [h]. */
fun pair(w: Float, h: Float, fx: Float, fy: Float) = Offset(w * fx, h * fy)
