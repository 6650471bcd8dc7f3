package app.plex

fun addPlexHeaders(headers: O1.a_2, clientId: String, token: String?, deviceName: String) {
	headers.s("Accept", "application/json")
	headers.s("X-Plex-Product", "Soldefen")
	headers.s("X-Plex-Version", "1.5.3")
	headers.s("X-Plex-Client-Identifier", clientId)
	headers.s("X-Plex-Platform", "Android")
	headers.s("X-Plex-Platform-Version", "14")
	headers.s("X-Plex-Device", "Android TV")
	headers.s("X-Plex-Device-Name", deviceName)
	headers.s("X-Plex-Provides", "player,client")
	headers.s("X-Plex-Model", "Soldefen")
	// The token header is left out when token is null or U3.k.k1 accepts it, so the request
	// carries no token.
	if (token != null && !U3.k.k1(token)) {
		headers.s("X-Plex-Token", token)
	}
}
