/*
 * Paints a raised, rounded button look behind content. The layers are drawn in order, each over
 * the last: a darkened copy shifted down as a shadow, a body with a vertical gradient from lighter
 * to darker shades of the background, and a thin translucent white outline. A thicker border that
 * also covers the shadow strip is added last when it is enabled. Corner rounding grows with
 * elevation.
 */
package ui.theme

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp

/**
 * Draws a shadow, a gradient body, a light outline and, if [hasBorder], a bottom border.
 */
internal class ThemedButtonDrawer(
    private val elevation: Float,
    private val background: Color,
    private val hasBorder: Boolean,
    private val borderColor: Color
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            // For example, elevation 6 at density 2 gives 6 × 2 × 1.8 = 21.6 px.
            val edge = elevation.dp.toPx() * 1.8f
            val radius = CornerRadius(edge, edge)
            // The shadow keeps the body's size, so only this 3dp strip shows below the body.
            val offset = 3.dp.toPx()
            // Shadow colour is the background moved 55% toward black.
            drawRoundRect(
                color = lerp(background, Color.Black, 0.55f),
                topLeft = Offset(0f, offset),
                size = size,
                cornerRadius = radius
            )
            drawRoundRect(
                brush = Brush.verticalGradient(
                    listOf(
                        lerp(background, Color.White, 0.3f),
                        background,
                        lerp(background, Color.Black, 0.18f)
                    )
                ),
                size = size,
                cornerRadius = radius
            )
            drawRoundRect(
                color = Color.White.copy(alpha = 0.3f),
                size = size,
                cornerRadius = radius,
                style = Stroke(width = 1.dp.toPx())
            )
            if (hasBorder) {
                // Height is extended by the shadow offset so the border encloses the visible
                // shadow strip as well as the body.
                drawRoundRect(
                    color = borderColor,
                    size = Size(size.width, size.height + offset),
                    cornerRadius = radius,
                    style = Stroke(width = 2.dp.toPx())
                )
            }
        }
    }
}
