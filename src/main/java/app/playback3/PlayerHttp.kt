package app.playback3

import android.os.SystemClock
import java.net.HttpURLConnection
import java.net.URL

/** GETs [url]: the HTTP status, the time taken in ms and the body (the error body for a failure). */
fun fetchHttp(url: String): Triple<Int, Long, String> {
    val started = SystemClock.elapsedRealtime()
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.connectTimeout = 8_000
    connection.readTimeout = 8_000
    try {
        val status = connection.responseCode
        val stream = if (status >= 400) connection.errorStream else connection.inputStream
        val body = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
        return Triple(status, SystemClock.elapsedRealtime() - started, body)
    } finally {
        connection.disconnect()
    }
}

/** The start of a response body, quoted for a status line; nothing for an empty body. */
fun quoteText(body: String): String {
    val text = body.trim().replace(Regex("\\s+"), " ").take(60)
    return if (text.isEmpty()) "" else " « $text »"
}

/** The first line of a playlist that names a resource (not blank, not a # tag), or null. */
fun firstDataLine(playlist: String): String? =
    playlist.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() && !it.startsWith("#") }
