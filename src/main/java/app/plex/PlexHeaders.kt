package app.plex

import okhttp3.Request

object PlexHeaders {
@JvmStatic
fun addPlexHeaders(headers: Request.Builder, clientId: String, token: String?, clientName: String) {
	headers.header("Accept", "application/json")
	headers.header("X-Plex-Product", "Soldefen")
	headers.header("X-Plex-Version", "1.5.3")
	headers.header("X-Plex-Client-Identifier", clientId)
	headers.header("X-Plex-Platform", "Android")
	headers.header("X-Plex-Platform-Version", "14")
	headers.header("X-Plex-Device", "Android TV")
	headers.header("X-Plex-Device-Name", clientName)
	headers.header("X-Plex-Provides", "player,client")
	headers.header("X-Plex-Model", "Soldefen")
	// The token header is left out when token is null or blank, so the request carries no token.
	if (token != null && !token.isBlank()) {
		headers.header("X-Plex-Token", token)
	}
}
}
