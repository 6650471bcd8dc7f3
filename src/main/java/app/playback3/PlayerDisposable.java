package app.playback3;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;

import androidx.media3.exoplayer.ExoPlayer;
import app.media.ClipKind;

import java.util.List;

/**
 * Disposal hook for the player. It reports a stopped feature, removes both listeners, then calls
 * release().
 */
public final class PlayerDisposable implements DisposableEffectResult {

    public final List<ClipPlay> items;

    public final ExoPlayer player;

    public final Function4 reportState;

    public final Player.Listener playbackListener;

    public final AnalyticsListener eventListener;

    public PlayerDisposable(List list, ExoPlayer player, Function4 reportState, Player.Listener playbackListener, AnalyticsListener eventListener) {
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
        ClipPlay clip = (ClipPlay) CollectionsKt.getOrNull(this.items, player.getCurrentMediaItemIndex());
        // report the stop of the current feature before detaching the listeners
        if ((clip != null ? clip.getKind() : null) == ClipKind.FEATURE) {
            this.reportState.invoke(clip.getRatingKey(), "stopped", Long.valueOf(player.getCurrentPosition()), Long.valueOf(player.getDuration()));
        }
        player.removeListener(this.playbackListener);
        player.removeAnalyticsListener(this.eventListener);
        // release() runs last, after both listeners are removed. Keep this order when adding steps.
        player.release();
    }
}
