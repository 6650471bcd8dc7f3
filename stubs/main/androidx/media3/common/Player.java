// Stand-in for androidx.media3 (Google's Maven is not reachable here): a plain player stand-in for
// media3, with only the members the app calls (a renderer and a device are not rebuilt).
package androidx.media3.common;

import androidx.annotation.Nullable;
import java.util.List;

/** The player interface. */
public interface Player {
    /**
     * The stub declares a subset of media3's Player; the real interface also has methods such as
     * seekToPrevious, getBufferedPosition and setVideoSurface.
     */
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    int MEDIA_ITEM_TRANSITION_REASON_REPEAT = 0;
    int MEDIA_ITEM_TRANSITION_REASON_AUTO = 1;
    int MEDIA_ITEM_TRANSITION_REASON_SEEK = 2;
    int MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3;

    /** Player events, called on the main looper. */
    interface Listener {
        /**
         * Seven callbacks only; media3's Listener also has onEvents, onPlayWhenReadyChanged and
         * others.
         */
        default void onPlaybackStateChanged(int playbackState) {}

        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {}

        default void onTracksChanged(Tracks tracks) {}

        default void onPlayerError(PlaybackException error) {}

        default void onVideoSizeChanged(VideoSize videoSize) {}

        default void onRenderedFirstFrame() {}
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void setMediaItem(MediaItem mediaItem);

    void setMediaItems(List<MediaItem> mediaItems);

    void setMediaItems(List<MediaItem> mediaItems, int startIndex, long startPositionMs);

    void replaceMediaItem(int index, MediaItem mediaItem);

    int getMediaItemCount();

    @Nullable
    MediaItem getCurrentMediaItem();

    int getCurrentMediaItemIndex();

    boolean hasNextMediaItem();

    void seekToNextMediaItem();

    void prepare();

    void play();

    void pause();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isPlaying();

    int getPlaybackState();

    @Nullable
    PlaybackException getPlayerError();

    void seekTo(long positionMs);

    void seekTo(int mediaItemIndex, long positionMs);

    long getCurrentPosition();

    long getDuration();

    void setPlaybackSpeed(float speed);

    Tracks getCurrentTracks();

    TrackSelectionParameters getTrackSelectionParameters();

    void setTrackSelectionParameters(TrackSelectionParameters parameters);

    VideoSize getVideoSize();

    float getVolume();

    void setVolume(float volume);

    int getRepeatMode();

    void setRepeatMode(int repeatMode);

    void stop();

    void release();
}
