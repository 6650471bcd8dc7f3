/*
 * Builds Plex request URLs with the access token attached: a direct URL for a media part and an
 * HLS start URL for the universal transcoder. Values that may hold reserved characters go through
 * urlEncode, which uses form encoding, so spaces become '+'.
 */
package app.playback2

import java.net.URLEncoder
import java.util.UUID

object PlexUrlBuilder {
    fun buildPartUrl(serverUri: String, partKey: String, token: String): String {
        var url = if (partKey.startsWith("http", false)) {
            partKey
        } else {
            "${serverUri.trimEnd('/')}$partKey"
        }
        // Appends with & if a query already exists, so the token never adds a second ?.
        url += if (url.contains("?", false)) "&" else "?"
        url += "X-Plex-Token=${urlEncode(token)}"
        return url
    }

    fun buildTranscodeUrl(
        serverUri: String,
        ratingKey: String,
        token: String,
        clientId: String,
        audioStreamId: Int? = null,
        subtitleStreamId: Int? = null,
        mediaIndex: Int = 0,
        videoResolution: String? = null,
        maxVideoBitrate: Int? = null,
        videoCodec: String? = null,
        audioCodec: String? = null,
        directStream: Boolean = false,
        burnSubtitles: Boolean = false,
        profileExtra: Boolean = false,
        maxAudioChannels: Int? = null,
    ): String {
        // A fresh random session id is made per call, so repeated calls for the same item produce
        // different URLs.
        val session = UUID.randomUUID().toString()
        val direct = if (directStream) 1 else 0
        val base = "${serverUri.trimEnd('/')}/video/:/transcode/universal/start.m3u8"
        val items = mutableListOf(
            "path=${urlEncode("/library/metadata/$ratingKey")}",
            "mediaIndex=$mediaIndex",
            "partIndex=0",
            "protocol=hls",
            "directPlay=0",
            "directStream=$direct",
            "fastSeek=1",
            "session=${urlEncode(session)}",
            "X-Plex-Platform=Android",
            "X-Plex-Product=Soldefen",
            "X-Plex-Client-Identifier=${urlEncode(clientId)}",
            "X-Plex-Token=${urlEncode(token)}",
        )
        if (audioStreamId != null && audioStreamId > 0) items += "audioStreamID=$audioStreamId"
        if (subtitleStreamId != null) {
            items += "subtitleStreamID=$subtitleStreamId"
        }
        // Stream id 0 sends both subtitleStreamID=0 and subtitles=none; negative ids send only
        // subtitleStreamID.
        if (subtitleStreamId == 0) {
            items += "subtitles=none"
        }
        // Burning is requested only for a positive subtitle id, so burnSubtitles is ignored for 0,
        // negative or null.
        if (burnSubtitles && subtitleStreamId != null && subtitleStreamId > 0) {
            items += "subtitles=burn"
        }
        if (videoResolution != null && !videoResolution.isBlank()) {
            items += "videoResolution=${urlEncode(videoResolution)}"
        }
        if (maxVideoBitrate != null && maxVideoBitrate > 0) {
            items += "maxVideoBitrate=$maxVideoBitrate"
        }
        if (videoCodec != null && !videoCodec.isBlank()) {
            items += "videoCodec=${urlEncode(videoCodec)}"
        }
        if (audioCodec != null && !audioCodec.isBlank()) {
            items += "audioCodec=${urlEncode(audioCodec)}"
        }
        if (maxAudioChannels != null && maxAudioChannels > 0) {
            items += "maxAudioChannels=$maxAudioChannels"
        }
        // Added when direct streaming or profileExtra is on; the whole profile expression is
        // encoded as one parameter value.
        if (direct != 0 || profileExtra) {
            items += "X-Plex-Client-Profile-Extra=" + urlEncode("append-transcode-target-codec(type=videoProfile&context=streaming&protocol=hls&videoCodec=h264,hevc)")
        }
        return base + "?" + items.joinToString("&")
    }

    fun urlEncode(s: String): String = URLEncoder.encode(s, "UTF-8")
}
