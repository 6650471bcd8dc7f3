package app.background

import tv.soldefen.plex.model.Metadata

/**
 * Pairs a heading with the catalogue entries listed under it.
 */
data class Shelf(val title: String, val items: List<Metadata>) {
    /** A shelf is known by its title: its scroll state and its popup follow it. */
    val key: String get() = title
}
