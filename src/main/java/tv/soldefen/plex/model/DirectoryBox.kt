/*
 * Decodes a "Directory" array of library sections, empty when missing.
 */
package tv.soldefen.plex.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DirectoryBox(
    @SerialName("Directory") val directory: List<LibrarySection> = emptyList(),
)
