/*
 * Plain value holding an item's id, title, optional glyph and type text.
 */
package app.background

data class RailEntry(val id: String, val title: String, val glyph: String?, val type: String)
