package app.background

import tv.soldefen.plex.model.Metadata

/**
 * Pairs a heading with the catalogue entries listed under it.
 */
data class Shelf(val title: String, val items: List<Metadata>)
