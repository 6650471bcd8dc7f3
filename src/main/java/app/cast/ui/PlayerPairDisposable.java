/*
 * Releases two ExoPlayer instances when the Compose effect that returned it leaves composition.
 * Both kinds run the same sequence: the first player is released, then the second.
 */
package app.cast.ui;

import androidx.compose.runtime.DisposableEffectResult;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Effect result whose dispose() releases both players.
 */
public final class PlayerPairDisposable implements DisposableEffectResult {

    public final ExoPlayer firstPlayer;
    public final ExoPlayer secondPlayer;
    /**
     * Chooses a branch in dispose. Every value leads to the same two release calls.
     */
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
                // A released player cannot be used again, so nothing may touch either player after
                // dispose.
                firstPlayer.release();
                secondPlayer.release();
                return;
            }
            default: {
                firstPlayer.release();
                secondPlayer.release();
                return;
            }
        }
    }
}
