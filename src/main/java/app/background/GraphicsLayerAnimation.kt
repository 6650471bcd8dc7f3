/*
 * Maps a shared 0–1 progress to layer properties: variant 0 fades out over the last 6%, and every
 * other variant pops in between 72% and 92%.
 */
package app.background

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerAnimation(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val variant: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (variant) {
            0 -> {
                val enter = ((progress.value - 0.94f) / 0.06f).coerceIn(0f, 1f)
                scope.alpha = 1f - enter
            }
            else -> {
                val p = ((progress.value - 0.72f) / 0.20f).coerceIn(0f, 1f)
                // Back-out easing: p=0.5 gives about 1.09, overshooting past 1 before it settles
                // at exactly 1 when p=1.
                val backOutP = 1f + ((p - 1f) * (p - 1f)) * (2.70158f * (p - 1f) + 1.70158f.toFloat())
                val scale = 0.2f + (backOutP * 0.8f)
                scope.scaleX = scale
                scope.scaleY = scale
                // This reduces to (1-p)² turns, so a full spin at p=0 unwinds to none at p=1.
                scope.rotationZ = (1f - (1f - (1f - p) * (1f - p))) * 360f
                scope.alpha = (p * 2f).coerceIn(0f, 1f)
            }
        }
    }
}
