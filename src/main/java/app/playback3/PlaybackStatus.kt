package app.playback3

/** Immutable snapshot of the current track. */
class PlaybackStatus(
    val index: Int,
    val what: String,
    val url: String?,
    val position: Long,
    val prevUrl: String,
    val width: Int?,
    val height: Int?,
    val rotation: Int?,
    val duration: Long,
)
