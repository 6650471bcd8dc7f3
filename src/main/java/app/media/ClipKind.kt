package app.media

/** What a clip of the play queue is. */
enum class ClipKind { FEATURE, PREROLL, TRAILER }
