/*
 * Serializable user record with an optional auth token, null when absent.
 */
package tv.soldefen.plex.auth

import kotlinx.serialization.Serializable

@Serializable
data class ClassicUser(val authToken: String? = null)
