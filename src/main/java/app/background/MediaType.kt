package app.background

/** Kind of library content, as the rail's icons show it. */
enum class MediaType { Movies, Series, Shorts, Music, Streams, Unknown }
