/*
 * Decodes mpv's video-frame-info map into a VideoFrameInfo whose fields stay null when their key
 * is missing, while encoding is refused.
 */
package io.github.solrivo.libmpvkt

import errors.typeMismatch

/** Frame information read from `video-frame-info`. All fields are nullable. */
data class VideoFrameInfo(
    val pictureType: String?,
    val interlaced: Boolean?,
    val tff: Boolean?,
    val `repeat`: Boolean?,
) {
    object Codec : MpvCodec<VideoFrameInfo> {
        override fun decode(node: MpvNode): VideoFrameInfo {
            // A node that is not a map fails outright with a type mismatch instead of yielding an
            // all-null value.
            val map = node.asMap() ?: throw typeMismatch("frame information", node)
            return VideoFrameInfo(
                pictureType = map["picture-type"]?.asString(),
                interlaced = map["interlaced"]?.asBoolean(),
                tff = map["tff"]?.asBoolean(),
                `repeat` = map["repeat"]?.asBoolean(),
            )
        }

        /**
         * Every encode call throws, so this codec can only read.
         */
        override fun encode(value: VideoFrameInfo): MpvNode = throw UnsupportedOperationException("video-frame-info is read-only")
    }
}
