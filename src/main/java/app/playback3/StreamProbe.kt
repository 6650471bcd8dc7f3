package app.playback3

import java.net.URI

/**
 * Probe of the same HTTP URL given to ExoPlayer: the master playlist, then the
 * first media playlist and the first segment it announces.
 * Returns a diagnostic string: response codes and latency (purely informational).
 */
suspend fun probeStream(hlsUrl: String): String {
    // Any exception, such as a malformed URI or a network error, becomes an "ÉCHEC" line with its
    // message cut to 80 characters.
    return try {
        val (masterStatus, masterMs, masterBody) = fetchHttp(hlsUrl)
        val sb = StringBuilder()
        sb.append("maître HTTP $masterStatus en $masterMs ms")
        // 3xx codes count as success; only other codes get the body quoted.
        if (masterStatus !in 200..399) {
            sb.append(quoteText(masterBody))
            return sb.toString()
        }
        val mediaRel = firstDataLine(masterBody)
        if (mediaRel == null) {
            sb.append(" · aucune liste annoncée")
            return sb.toString()
        }
        // A relative line resolves against the master URL's directory.
        val mediaUrl = URI(hlsUrl).resolve(mediaRel).toString()
        val (mediaStatus, mediaMs, mediaBody) = fetchHttp(mediaUrl)
        sb.append(" · liste HTTP $mediaStatus en $mediaMs ms")
        if (mediaStatus !in 200..399) {
            sb.append(quoteText(mediaBody))
            return sb.toString()
        }
        val segRel = firstDataLine(mediaBody)
        if (segRel == null) {
            sb.append(" · aucun segment annoncé")
            return sb.toString()
        }
        // Segments resolve against the media playlist URL, not the master.
        val segUrl = URI(mediaUrl).resolve(segRel).toString()
        val (segStatus, segMs, segBody) = fetchHttp(segUrl)
        sb.append(" · segment HTTP $segStatus en $segMs ms")
        if (segStatus !in 200..399) sb.append(quoteText(segBody))
        sb.toString()
    } catch (e: Exception) {
        "ÉCHEC ${e.javaClass.simpleName} ${e.message.orEmpty().take(80)}"
    }
}
