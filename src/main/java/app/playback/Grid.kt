/*
 * A LoadResult variant that carries a titled list of items and an optional fullSection.
 */
package app.playback

import tv.soldefen.plex.model.Metadata

data class Grid(
    val title: String,
    val fullSection: String?,
    val items: List<Metadata>,
) : LoadResult()
