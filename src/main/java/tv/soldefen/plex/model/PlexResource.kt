/*
 * Serializable record grouping a resource's identity, access token and PlexConnection endpoints;
 * missing fields fall back to defaults.
 */
package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

@Serializable
data class PlexResource(
    val name: String = "",
    val product: String = "",
    val clientIdentifier: String = "",
    val provides: String = "",
    val owned: Boolean = false,
    val accessToken: String = "",
    val connections: List<PlexConnection> = emptyList()
)
