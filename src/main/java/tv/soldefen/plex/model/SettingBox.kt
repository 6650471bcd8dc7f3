/*
 * Holds ServerSetting entries under key Setting, empty when key absent.
 */
package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

@Serializable
data class SettingBox(
    val Setting: List<ServerSetting> = emptyList(),
)
