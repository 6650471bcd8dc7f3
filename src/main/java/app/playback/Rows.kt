package app.playback

/**
 * A LoadResult holding only a list of rows, with no title.
 */
data class Rows(
    val rows: List<Any?>,
) : LoadResult()
