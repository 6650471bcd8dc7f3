/*
 * Serializable PIN challenge: id and code are required, token and expiry default to null.
 */
package tv.soldefen.plex.auth

import kotlinx.serialization.Serializable

@Serializable
data class PinChallenge(
    val id: Long,
    val code: String,
    val authToken: String? = null,
    val expiresIn: Int? = null,
)
