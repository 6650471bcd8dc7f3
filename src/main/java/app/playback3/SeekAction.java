package app.playback3;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Variants 0 and 1 seek back 30 and 10 seconds, 2 toggles play, 3 seeks forward 10 and any other
 * forward 30. Each then calls markSwitchRequested.
 */
public final class SeekAction implements M3.a_2 {
    public final int variant;

    public final ExoPlayer player;

    public final a0.Z_2 controlsVisible;

    public final a0.e0_2 hideCounter;

    public SeekAction(ExoPlayer player, a0.Z_2 controlsVisible, a0.e0_2 hideCounter, int variant) {
        this.variant = variant;
        this.player = player;
        this.controlsVisible = controlsVisible;
        this.hideCounter = hideCounter;
    }

    @Override
    public final Object a() {
        switch (this.variant) {
            case 0: {
                // back 30 seconds, not before the start
                Z1.C_2 exoPlayerImpl = (Z1.C_2) this.player;
                exoPlayerImpl.r(5, w4.l_2.Z(exoPlayerImpl.F() - 30000, 0L));
                ControlsHelper.markSwitchRequested(this.controlsVisible, this.hideCounter);
                return y3.x_2.a;
            }
            case 1: {
                // back 10 seconds, not before the start
                Z1.C_2 exoPlayerImpl = (Z1.C_2) this.player;
                exoPlayerImpl.r(5, w4.l_2.Z(exoPlayerImpl.F() - 10000, 0L));
                ControlsHelper.markSwitchRequested(this.controlsVisible, this.hideCounter);
                return y3.x_2.a;
            }
            case 2: {
                // toggle play and pause
                H.G_2 basePlayer = (H.G_2) this.player;
                // The value read from j() is passed negated to d0.
                if (basePlayer.j()) {
                    ((Z1.C_2) basePlayer).d0(false);
                } else {
                    ((Z1.C_2) basePlayer).d0(true);
                }
                ControlsHelper.markSwitchRequested(this.controlsVisible, this.hideCounter);
                return y3.x_2.a;
            }
            case 3: {
                // forward 10 seconds
                Z1.C_2 exoPlayerImpl = (Z1.C_2) this.player;
                // Forward seeks add to F() with no upper clamp, unlike the backward ones, which
                // are clamped at 0.
                exoPlayerImpl.r(5, exoPlayerImpl.F() + 10000);
                ControlsHelper.markSwitchRequested(this.controlsVisible, this.hideCounter);
                return y3.x_2.a;
            }
            default: {
                // forward 30 seconds
                Z1.C_2 exoPlayerImpl = (Z1.C_2) this.player;
                exoPlayerImpl.r(5, exoPlayerImpl.F() + 30000);
                ControlsHelper.markSwitchRequested(this.controlsVisible, this.hideCounter);
                return y3.x_2.a;
            }
        }
    }
}
