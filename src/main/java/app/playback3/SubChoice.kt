package app.playback3

// Piste de sous-titres sélectionnable.
data class SubChoice(
    val id: Int,
    val label: String,
    val language: String,
    val forced: Boolean,
    val codec: String,
    val external: Boolean,
    val url: String?,
)
