package tv.soldefen.plex.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * One encoding of a media item, with the file parts that make it up.
 */
@Serializable
data class MediaInfo(
    val id: Long = 0L,
    val videoCodec: String = "",
    val audioCodec: String = "",
    val container: String = "",
    val bitrate: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val videoResolution: String = "",
    @SerialName("Part") val Part: List<MediaPart> = emptyList(),
)
