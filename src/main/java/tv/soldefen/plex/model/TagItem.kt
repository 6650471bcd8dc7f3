/*
 * Serializable holder for one tag string.
 */
package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

/**
 * The empty default lets decoding succeed when the tag field is missing.
 */
@Serializable
data class TagItem(val tag: String = "")
