package app.playback

/**
 * A LoadResult holding items with a title. fullSection may be null.
 */
data class Grid(
    val items: List<Any?>,
    val title: String,
    val fullSection: String?,
) : LoadResult()
