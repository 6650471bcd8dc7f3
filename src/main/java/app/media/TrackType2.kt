package app.media

/** What a clip of the play queue is. */
enum class TrackType2 { FEATURE, PREROLL, TRAILER }
