package app.ui.support

import app.playback2.DeliveryChoice
import app.playback2.StreamMode

/** Choices the screens share. */
object UiHelpers {
    /**
     * How a clip reaches the player: the server transcodes it when the compatible mode is on
     * ([mode] "on", or [forced] for this title), when its video [codec] is unknown or the TV does not
     * [decodes] it (unless the mode is "off" and the FFmpeg extension is there); else the part file
     * plays as it is.
     */
    fun selectPlaybackMode(
        mode: String,
        forced: Boolean,
        container: String?,
        codec: String?,
        decodes: (String) -> Boolean,
        ffmpeg: Boolean,
    ): DeliveryChoice = when {
        forced || mode == "on" -> DeliveryChoice(StreamMode.TRANSCODE, "mode compatible")
        codec.isNullOrBlank() -> DeliveryChoice(StreamMode.TRANSCODE, "format inconnu")
        decodes(codec) -> DeliveryChoice(StreamMode.DIRECT, "lecture directe ($codec, ${container.orEmpty()})")
        mode == "off" && ffmpeg -> DeliveryChoice(StreamMode.DIRECT, "lecture directe par FFmpeg ($codec)")
        else -> DeliveryChoice(StreamMode.TRANSCODE, "$codec non décodé : transcodage")
    }
}
