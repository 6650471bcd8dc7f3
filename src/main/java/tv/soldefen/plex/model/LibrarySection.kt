/*
 * Decodes one library section; absent fields default to empty strings.
 */
package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

@Serializable
data class LibrarySection(
    val key: String = "",
    val title: String = "",
    val type: String = "",
    val agent: String = "",
    val scanner: String = "",
) {
    /**
     * Requires movie type plus an agent ending in agents.none, or a scanner containing Video Files
     * or Personal Media, ignoring case.
     */
    fun isMovieLibrary(): Boolean = type == "movie" &&
        (
            agent.endsWith("agents.none") ||
                scanner.contains("Video Files", ignoreCase = true) ||
                scanner.contains("Personal Media", ignoreCase = true)
            )
}
