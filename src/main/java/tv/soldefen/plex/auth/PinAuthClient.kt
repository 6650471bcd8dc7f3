/*
 * Talks to the plex.tv PIN endpoints. requestPin creates a challenge with an empty-form POST, and
 * checkPin polls it by id and code with a GET. Both pass the request through PlexHeaders with the
 * shared clientId and clientName, then hand it to executeRequest, which runs it synchronously and
 * decodes a PinChallenge. parseAuthToken separately pulls a token out of a sign-in response body.
 */
package tv.soldefen.plex.auth

import app.plex.PlexHeaders
import java.io.IOException
import kotlinx.serialization.json.Json
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class PinAuthClient(
    val clientId: String,
    val httpClient: OkHttpClient,
) {
    val clientName = "Soldefen TV"
    /**
     * ignoreUnknownKeys lets decoding succeed when a response carries fields the model classes do
     * not declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Requests a new PIN challenge from plex.tv.
     */
    fun requestPin(strong: Boolean): PinChallenge {
        val url =
            "https://plex.tv/api/v2/pins"
                .toHttpUrl()
                .newBuilder()
                .addQueryParameter("strong", if (strong) "true" else "false")
                .build()
        val requestBuilder =
            Request.Builder()
                .url(url)
                .post(FormBody.Builder().build())
        PlexHeaders.addPlexHeaders(requestBuilder, clientId, null, clientName)
        return executeRequest(requestBuilder.build())
    }

    /**
     * Retrieves the status of a PIN challenge.
     */
    fun checkPin(
        id: Long,
        code: String,
    ): PinChallenge {
        // The id goes in the path and the code goes in the query string, which the URL builder
        // encodes.
        val url =
            "https://plex.tv/api/v2/pins/$id"
                .toHttpUrl()
                .newBuilder()
                .addQueryParameter("code", code)
                .build()
        val requestBuilder =
            Request.Builder()
                .url(url)
                .get()
        PlexHeaders.addPlexHeaders(requestBuilder, clientId, null, clientName)
        return executeRequest(requestBuilder.build())
    }

    /**
     * Blocks the calling thread, and use closes the response even when the status check or
     * decoding throws. A non-success status raises IOException with the code, and a missing body
     * becomes an empty string, which the decoder rejects.
     */
    fun executeRequest(request: Request): PinChallenge = httpClient.newCall(request).execute().use { response ->
        val bodyText = response.body?.string() ?: ""
        if (!response.isSuccessful) {
            throw IOException("Plex PIN ${response.code}")
        }
        json.decodeFromString(
            PinChallenge.serializer(),
            bodyText,
        )
    }

    // Newer sign-in responses carry the token at the top level, classic ones nest it in the user object.
    fun parseAuthToken(body: String): String? = runCatching { json.decodeFromString(SignInResponse.serializer(), body).authToken }
        .getOrNull()
        ?: runCatching { json.decodeFromString(ClassicSignIn.serializer(), body).user?.authToken }
            .getOrNull()
}
