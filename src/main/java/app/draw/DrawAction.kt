package app.draw

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Draw lambdas of the themes; kind 5 is the neon theme's outlined surface: a gradient with a light top edge. */
class DrawAction(private val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawRect(Brush.verticalGradient(listOf(Color(0xFF242C5A), Color(0xFF141838))))
        scope.drawRect(Color.White.copy(alpha = 0.12f), size = scope.size.copy(height = 1f))
    }
}
