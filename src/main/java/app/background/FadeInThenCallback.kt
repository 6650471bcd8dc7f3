/*
 * Animates a float from its current value up to 1, linearly over 5.2 seconds, then runs a
 * completion callback.
 */
package app.background

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.CoroutineScope

class FadeInThenCallback(
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val onFinished: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        animatable.animateTo(1f, tween(durationMillis = 5200, easing = LinearEasing))
        // If the coroutine is cancelled mid-animation, animateTo throws and this call is skipped.
        onFinished()
    }
}
