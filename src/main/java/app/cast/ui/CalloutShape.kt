/*
 * Builds a closed eight-sided path by cutting each corner of the size box. The cuts span 29% of
 * the width along horizontal edges and 29% of the height along vertical edges, so a non-square
 * size gets uneven cuts.
 */
package app.cast.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/** Octagon outline with corners cut at 29 % of each side. */
internal object CalloutShape : Shape {
    /** Creates the outline for [size]. */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val width = size.width
        val height = size.height
        return Outline.Generic(
            Path().apply {
                // The path starts at the top-left cut and runs clockwise; for a 100×50 size the
                // top edge spans x 29–71 and the right edge spans y 14.5–35.5.
                moveTo(width * 0.29f, 0f)
                lineTo(width * (1 - 0.29f), 0f)
                lineTo(width, height * 0.29f)
                lineTo(width, height * (1 - 0.29f))
                lineTo(width * (1 - 0.29f), height)
                lineTo(width * 0.29f, height)
                lineTo(0f, height * (1 - 0.29f))
                lineTo(0f, height * 0.29f)
                close()
            }
        )
    }
}
