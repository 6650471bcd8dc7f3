/*
 * Serializable rating entry pairing an image string, numeric value and type.
 */
package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

@Serializable
data class RatingItem(
    val image: String = "",
    val value: Float = 0f,
    val type: String = ""
)
