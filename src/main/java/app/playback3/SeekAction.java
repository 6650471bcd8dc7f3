package app.playback3;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Variants 0 and 1 seek back 30 and 10 seconds, 2 toggles play, 3 seeks forward 10 and any other
 * forward 30. Each then calls showControls.
 */
public final class SeekAction implements Function0<Object> {
    public final int variant;

    public final ExoPlayer player;

    public final MutableState controlsVisible;

    public final MutableIntState hideCounter;

    public SeekAction(ExoPlayer player, MutableState controlsVisible, MutableIntState hideCounter, int variant) {
        this.variant = variant;
        this.player = player;
        this.controlsVisible = controlsVisible;
        this.hideCounter = hideCounter;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // back 30 seconds, not before the start
                this.player.seekTo(RangesKt.coerceAtLeast(this.player.getCurrentPosition() - 30000, 0L));
                PlayerUiKt.showControls(this.controlsVisible, this.hideCounter);
                return Unit.INSTANCE;
            }
            case 1: {
                // back 10 seconds, not before the start
                this.player.seekTo(RangesKt.coerceAtLeast(this.player.getCurrentPosition() - 10000, 0L));
                PlayerUiKt.showControls(this.controlsVisible, this.hideCounter);
                return Unit.INSTANCE;
            }
            case 2: {
                // toggle play and pause
                // The value read from isPlaying() is passed negated to setPlayWhenReady.
                if (this.player.isPlaying()) {
                    this.player.setPlayWhenReady(false);
                } else {
                    this.player.setPlayWhenReady(true);
                }
                PlayerUiKt.showControls(this.controlsVisible, this.hideCounter);
                return Unit.INSTANCE;
            }
            case 3: {
                // forward 10 seconds
                // Forward seeks add to the position with no upper clamp, unlike the backward ones, which
                // are clamped at 0.
                this.player.seekTo(this.player.getCurrentPosition() + 10000);
                PlayerUiKt.showControls(this.controlsVisible, this.hideCounter);
                return Unit.INSTANCE;
            }
            default: {
                // forward 30 seconds
                this.player.seekTo(this.player.getCurrentPosition() + 30000);
                PlayerUiKt.showControls(this.controlsVisible, this.hideCounter);
                return Unit.INSTANCE;
            }
        }
    }
}
