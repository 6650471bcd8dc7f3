/*
 * A LoadResult variant that carries a list of Shelf values.
 */
package app.playback

import app.background.Shelf

data class Rows(
    val shelves: List<Shelf>,
) : LoadResult()
