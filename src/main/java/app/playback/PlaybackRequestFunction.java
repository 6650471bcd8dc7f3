/*
 * Captures the endpoint, metadata, media info, machine id, live channel and flag arguments, and
 * builds a playback request when invoked with a width and height. The request is built through
 * ExecutorHolder.createPlaybackRequest, which receives every captured value unchanged together
 * with the two sizes and a derived height flag.
 */
package app.playback;

import app.cast.ui.SubtitleOption;
import kotlin.jvm.functions.Function2;
import tv.soldefen.plex.model.MediaInfo;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

public final class PlaybackRequestFunction implements Function2 {
    public final ServerEndpoint $endpoint;
    public final boolean $force;
    public final boolean $forceBurnIn;
    public final boolean $generateSilence;
    public final boolean $isLive;
    public final boolean $isTranscoded;
    public final Integer $liveChannel;
    public final String $machineId;
    public final MediaInfo $mediaInfo;
    public final Metadata $metadata;

    public PlaybackRequestFunction(SubtitleOption subtitleOption, ServerEndpoint endpoint, Metadata metadata, String machineId, MediaInfo mediaInfo, boolean force, Integer liveChannel, boolean generateSilence, boolean isTranscoded, boolean isLive, boolean forceBurnIn) {
        this.$endpoint = endpoint;
        this.$metadata = metadata;
        this.$machineId = machineId;
        this.$mediaInfo = mediaInfo;
        this.$force = force;
        this.$liveChannel = liveChannel;
        this.$generateSilence = generateSilence;
        this.$isTranscoded = isTranscoded;
        this.$isLive = isLive;
        this.$forceBurnIn = forceBurnIn;
    }

    @Override
    public final Object invoke(Object width, Object height) {
        int widthValue = (Integer) width;
        int heightValue = (Integer) height;
        boolean hasHeight = heightValue > 0;
        return ExecutorHolder.createPlaybackRequest(this.$endpoint, this.$metadata, this.$machineId, this.$mediaInfo, this.$force, this.$liveChannel, this.$generateSilence, this.$isTranscoded, this.$isLive, this.$forceBurnIn, widthValue, heightValue, hasHeight);
    }
}
