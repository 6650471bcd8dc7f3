/*
 * Builds a timeline URL for one item's playback state and time and sends it through PlexClient.
 * Any failure while sending is ignored.
 */
package app.playback

import app.plex.PlexClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import tv.soldefen.plex.model.ServerEndpoint

/** Sends the playback state of an item to the server's timeline endpoint. */
class TimelineReporter(
    @JvmField val client: PlexClient,
    @JvmField val server: ServerEndpoint,
    @JvmField val ratingKey: String,
    @JvmField val state: String,
    @JvmField val time: Long,
    @JvmField val duration: Long,
    @JvmField val sessionId: String,
) : Runnable {

    override fun run() {
        // The URL is parsed outside the try block, so a uri that cannot be parsed throws out of
        // run.
        val builder = (server.uri + "/:/timeline").toHttpUrl().newBuilder()
        builder.addQueryParameter("ratingKey", ratingKey)
        builder.addQueryParameter("key", "/library/metadata/$ratingKey")
        builder.addQueryParameter("state", state)
        builder.addQueryParameter("hasMDE", "1")
        // Negative values are clamped, so a time of -500 is sent as "0". The same applies to
        // duration.
        builder.addQueryParameter("time", time.coerceAtLeast(0L).toString())
        builder.addQueryParameter("duration", duration.coerceAtLeast(0L).toString())
        val url = builder.build()
        // The session header is sent only when sessionId has a non-whitespace character.
        val headers = if (sessionId.isBlank()) emptyMap() else mapOf("X-Plex-Session-Identifier" to sessionId)
        try {
            // The response is discarded, and errors are swallowed, so reporting is
            // fire-and-forget.
            client.download(url.toString(), server.accessToken, headers = headers)
        } catch (_: Throwable) {
        }
    }
}
