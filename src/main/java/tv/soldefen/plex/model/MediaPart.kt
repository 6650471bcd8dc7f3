package tv.soldefen.plex.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * A file component of a [MediaInfo].
 */
@Serializable
data class MediaPart(
    val id: Long = 0L,
    val key: String = "",
    val file: String = "",
    val container: String = "",
    @SerialName("Stream") val Stream: List<StreamInfo> = emptyList(),
)
