package app.playback;

/**
 * Plain mutable holder; pauseUntil starts at 0.
 */
public final class PlaybackState {
    public String title = "";
    public long pauseUntil = 0L;
}
