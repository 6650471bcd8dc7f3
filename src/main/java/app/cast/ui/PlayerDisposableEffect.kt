/*
 * Serves as a DisposableEffect body for two players. It maps kind 0 to 0 and any other value to 1,
 * then returns a PlayerPairDisposable built from both players and that value.
 */
package app.cast.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer

class PlayerDisposableEffect(
    private val player: ExoPlayer,
    private val secondaryPlayer: ExoPlayer,
    private val kind: Int,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        return PlayerPairDisposable(player, secondaryPlayer, if (kind == 0) 0 else 1)
    }
}
