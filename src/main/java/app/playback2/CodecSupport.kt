/*
 * Answers codec questions for the device by querying Android's regular codec list, counting
 * decoders only. isCodecSupported first maps a short codec name to a MIME type,
 * case-insensitively, while hasDecoderSupport takes the MIME type directly.
 */
package app.playback2

import android.media.MediaCodecList

object CodecSupport {
    fun isCodecSupported(codec: String): Boolean {
        val c = codec.lowercase()
        // For example "H265" lowercases to "h265" and maps to "video/hevc"; any unlisted name
        // returns false without querying codecs.
        val mime: String = when (c) {
            "h264", "avc" -> "video/avc"
            "hevc", "h265" -> "video/hevc"
            "vp9" -> "video/x-vnd.on2.vp9"
            "vp8" -> "video/x-vnd.on2.vp8"
            "av1" -> "video/av01"
            "mpeg4" -> "video/mp4v-es"
            "mpeg2", "mpeg2video" -> "video/mpeg2"
            "vc1" -> "video/vc1"
            "aac" -> "audio/mp4a-latm"
            "ac3" -> "audio/ac3"
            "eac3" -> "audio/eac3"
            "truehd" -> "audio/true-hd"
            "mp3" -> "audio/mpeg"
            "flac" -> "audio/flac"
            "vorbis" -> "audio/vorbis"
            "opus" -> "audio/opus"
            "dts" -> "audio/vnd.dts"
            else -> return false
        }
        // Only decoders count.
        return MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
            !info.isEncoder && info.supportedTypes.any { s ->
                s.equals(mime, true)
            }
        }
    }

    /**
     * True only when the FFmpeg decoder class loads; any failure, such as ClassNotFoundException,
     * yields false.
     */
    fun isFfmpegAvailable(): Boolean = runCatching {
        Class.forName("androidx.media3.decoder.ffmpeg.FfmpegLibrary")
        true
    }.getOrDefault(false)

    fun hasDecoderSupport(format: String): Boolean = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { info ->
        !info.isEncoder && info.supportedTypes.any { t ->
            t.equals(format, true)
        }
    }

    /**
     * Returns French yes/no text.
     */
    fun formatYesNo(value: Boolean): String = if (value) "oui" else "non"
}
