package tv.soldefen.plex.model

import kotlinx.serialization.Serializable

/**
 * Only fallbackUris has a default; any other missing key fails decoding.
 */
@Serializable
data class ServerEndpoint(
    val name: String,
    val clientIdentifier: String,
    val accessToken: String,
    val uri: String,
    val owned: Boolean,
    val fallbackUris: List<String> = emptyList(),
)
