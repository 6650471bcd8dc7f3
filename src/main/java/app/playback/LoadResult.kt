package app.playback

/** What a screen load gives: shelves of rows, or one grid. */
sealed class LoadResult
