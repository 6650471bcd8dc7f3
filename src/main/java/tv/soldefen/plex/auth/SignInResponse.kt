/*
 * Top-level sign-in shape; authToken stays null when absent.
 */
package tv.soldefen.plex.auth

import kotlinx.serialization.Serializable

@Serializable
internal data class SignInResponse(
    val authToken: String? = null,
)
