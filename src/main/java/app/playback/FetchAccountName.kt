/*
 * Looks up a display name for the account behind the given token by calling the plex.tv user
 * endpoint with a copy of the server client's HTTP client that has shorter timeouts. The JSON
 * reply is parsed with the client's Json instance, and the first non-blank profile field is
 * returned. Any failure along the way gives null rather than an exception.
 */
package app.playback

import app.plex.PlexClient
import app.plex.PlexHeaders
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Request
import java.util.concurrent.TimeUnit

@Suppress("FunctionName")
class FetchAccountName(private val serverClient: PlexClient, private val token: String) {

    /**
     * runCatching turns timeouts, network errors, missing bodies and malformed or non-object JSON
     * into null. A non-primitive value under any of the four keys also ends as null, because every
     * key is read before one is picked.
     */
    suspend operator fun invoke(): String? = runCatching {
        val client = serverClient.httpClient
            .newBuilder()
            .callTimeout(5, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder()
            .url("https://plex.tv/api/v2/user")
            .get()
            .apply {
                PlexHeaders.addPlexHeaders(
                    this,
                    clientId = serverClient.clientId,
                    token = token,
                    clientName = serverClient.clientName
                )
                header("Accept", "application/json")
            }
            .build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@use null
            val body = response.body?.string().orEmpty()
            val root = serverClient.json.parseToJsonElement(body).jsonObject

            // Prefer the user's Plex account name, then fall back to common profile fields.
            listOf("title", "friendlyName", "username", "email")
                .mapNotNull { key ->
                    root[key]?.jsonPrimitive?.contentOrNull?.trim()?.takeIf { it.isNotBlank() }
                }
                .firstOrNull()
        }
    }.getOrNull()
}
