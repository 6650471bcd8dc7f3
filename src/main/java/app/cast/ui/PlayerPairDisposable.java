package app.cast.ui;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Effect result whose dispose() calls V() on both players.
 */
public final class PlayerPairDisposable implements a0.G_2 {

    public final ExoPlayer firstPlayer;
    public final ExoPlayer secondPlayer;
    public final int kind;

    public PlayerPairDisposable(ExoPlayer firstPlayer, ExoPlayer secondPlayer, int kind) {
        this.kind = kind;
        this.firstPlayer = firstPlayer;
        this.secondPlayer = secondPlayer;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0: {
                ((Z1.C_2) firstPlayer).V();
                ((Z1.C_2) secondPlayer).V();
                return;
            }
            default: {
                ((Z1.C_2) firstPlayer).V();
                ((Z1.C_2) secondPlayer).V();
                return;
            }
        }
    }
}
