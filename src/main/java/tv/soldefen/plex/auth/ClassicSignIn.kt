/*
 * Serializable sign-in result whose user decodes to null when absent.
 */
package tv.soldefen.plex.auth

import kotlinx.serialization.Serializable

@Serializable
data class ClassicSignIn(val user: ClassicUser? = null)
