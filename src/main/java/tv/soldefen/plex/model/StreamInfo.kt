package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

// ── Stream/track info ─────────────────────────────────────────────────────────

@Serializable
data class StreamInfo(
    val id: Int                                   = 0,
    val streamType: Int                           = 0,
    val codec: String                             = "",
    val language: String                          = "",
    val languageTag: String                       = "",
    val displayTitle: String                      = "",
    val extendedDisplayTitle: String              = "",
    val channels: Int                             = 0,
    val selected: Boolean                         = false,
    val forced: Boolean                           = false,
    val languageCode: String                      = "",
    val index: Int                                = -1,
    val key: String                               = "",
)
