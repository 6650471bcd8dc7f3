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
    // For TrackVerifier: when the switch started (elapsedRealtime), the language its audio should have and what it switched.
    val startedAtMs: Long = 0L,
    val expectedLanguage: String = "",
    val label: String = "",
)
