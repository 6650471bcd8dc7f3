package app.playback3;

import androidx.media3.exoplayer.ExoPlayer;
import app.model.TrackType2;

import java.util.List;

/**
 * Disposal hook for the player. It reports a stopped feature, removes both listeners, then calls
 * V().
 */
public final class PlayerDisposable implements a0.G_2 {

    public final List<Track> items;

    public final ExoPlayer player;

    public final M3.g reportState;

    public final PlaybackListener playbackListener;

    public final PlaybackEventListener eventListener;

    public PlayerDisposable(List list, ExoPlayer player, M3.g reportState, PlaybackListener playbackListener, PlaybackEventListener eventListener) {
        this.items = list;
        this.player = player;
        this.reportState = reportState;
        this.playbackListener = playbackListener;
        this.eventListener = eventListener;
    }

    @Override
    public final void dispose() {
        ExoPlayer player = this.player;
        // A null item gives a null kind, so only a found FEATURE item is reported.
        Track trackE = (Track) z3.l_2.E(((Z1.C_2) player).D(), this.items);
        // report the stop of the current feature before detaching the listeners
        if ((trackE != null ? trackE.kind : null) == TrackType2.FEATURE) {
            this.reportState.invoke(trackE.ratingKey, "stopped", Long.valueOf(((Z1.C_2) player).F()), Long.valueOf(((Z1.C_2) player).K()));
        }
        PlaybackListener playbackListener = this.playbackListener;
        Z1.C_2 exoPlayerImpl = (Z1.C_2) player;
        exoPlayerImpl.m0();
        exoPlayerImpl.w.e(playbackListener);
        PlaybackEventListener eventListener = this.eventListener;
        exoPlayerImpl.m0();
        exoPlayerImpl.C.q.e(eventListener);
        // V() runs last, after both listeners are removed. Keep this order when adding steps.
        exoPlayerImpl.V();
    }
}
