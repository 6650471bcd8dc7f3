/*
 * Serializable record of one network endpoint; every field defaults when absent.
 */
package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

@Serializable
data class PlexConnection(
    val protocol: String = "",
    val address: String = "",
    val port: Int = 0,
    val uri: String = "",
    val local: Boolean = false,
    val relay: Boolean = false
) {
    /**
     * Exact, case-sensitive match, so "HTTPS" gives false.
     */
    val secure: Boolean get() = protocol == "https"
}
