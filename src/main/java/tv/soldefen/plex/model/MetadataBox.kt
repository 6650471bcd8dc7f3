package tv.soldefen.plex.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/** Wrapper holding a list of [Metadata] items. */
@Serializable
data class MetadataBox(
    @SerialName("Metadata") val Metadata: List<Metadata> = emptyList(),
)
