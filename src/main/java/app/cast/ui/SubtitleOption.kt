package app.cast.ui

/** One subtitle option. */
data class SubtitleOption(
    val id: String,
    val label: String,
    val language: String?,
    val forced: Boolean,
    val codec: String,
    val external: Boolean,
    val key: String
)
