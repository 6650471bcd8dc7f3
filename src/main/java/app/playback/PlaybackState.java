package app.playback;

/**
 * The last timeline report sent (StateDebouncer): its key and state, and when (elapsed ms).
 */
public final class PlaybackState {
    public String lastSent = "";
    public long sentAt = 0L;
}
