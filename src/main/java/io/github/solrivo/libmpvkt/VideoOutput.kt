package io.github.solrivo.libmpvkt

import errors.typeMismatch

/**
 * Video output driver name (`vo`), e.g. [Gpu], [GpuNext], [Libmpv], [Null] or [MediacodecEmbed].
 */
@JvmInline
value class VideoOutput(val value: String) {
    /**
     * These are shortcuts only; any other driver name can be wrapped directly.
     */
    companion object {
        val Gpu = VideoOutput("gpu")
        val GpuNext = VideoOutput("gpu-next")
        val Libmpv = VideoOutput("libmpv")
        val Null = VideoOutput("null")
        val MediacodecEmbed = VideoOutput("mediacodec_embed")
    }

    object Codec : MpvCodec<VideoOutput> {
        // Several configured drivers are joined into one comma-separated value.
        override fun decode(node: MpvNode): VideoOutput =
            VideoOutput(node.settingsNames()?.joinToString(",") ?: throw typeMismatch("a vo name", node))

        /**
         * Encoding sends the value as a single string, so a comma-joined value from decode goes
         * back unchanged.
         */
        override fun encode(value: VideoOutput): MpvNode = MpvNode.Str(value.value)
    }
}
