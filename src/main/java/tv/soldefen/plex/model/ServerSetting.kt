/*
 * Serializable id/value pair; absent keys decode as empty strings.
 */
package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

@Serializable
data class ServerSetting(
    val id: String    = "",
    val value: String = "",
)
