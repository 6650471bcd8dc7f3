package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

// ── Wrapper ───────────────────────────────────────────────────────────────────

@Serializable
data class Wrapped<T>(
    val MediaContainer: T? = null,
)
