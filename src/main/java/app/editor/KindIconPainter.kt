/*
 * Draws a stroked outline icon for the MediaType in the target's icon, placing every point as a
 * fraction of the current width and height. invoke reads the size on each call, so one instance
 * redraws correctly after a resize. Every value of mode takes the same branch, and all shapes
 * share one color and one round-capped stroke.
 */
package app.editor

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import app.background.RailLook
import app.background.MediaType
import app.background.pair

/**
 * target must be a RailLook; a different type throws ClassCastException on the first draw.
 */
class KindIconPainter(
    private val mode: Int,
    private val color: Color,
    private val target: Any,
) : (DrawScope) -> Unit {
    override fun invoke(s: DrawScope) {
        when (mode) {
            else -> {
                val kind = (target as RailLook).icon
                val w = s.size.width
                val h = s.size.height
                // Follows the shorter side, so a 24 by 24 area gives 24 * 0.085 = 2.04 px lines.
                val strokeWidth = s.size.minDimension * 0.085f
                val strokePx = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
                // A kind with no branch below draws nothing, because this when is a statement.
                when (kind) {
                    MediaType.Movies -> {
                        val top =
                            Path().apply {
                                moveTo(w * 0.12f, h * 0.50f)
                                lineTo(w * 0.50f, h * 0.16f)
                                lineTo(w * 0.88f, h * 0.50f)
                            }
                        s.drawPath(top, color, style = strokePx)
                        // There is no close(), so only the sides and floor are stroked.
                        val body =
                            Path().apply {
                                moveTo(w * 0.24f, h * 0.44f)
                                lineTo(w * 0.24f, h * 0.84f)
                                lineTo(w * 0.76f, h * 0.84f)
                                lineTo(w * 0.76f, h * 0.44f)
                            }
                        s.drawPath(body, color, style = strokePx)
                        s.drawLine(color, pair(w, h, 0.50f, 0.84f), pair(w, h, 0.50f, 0.62f), strokeWidth, cap = StrokeCap.Round)
                    }
                    MediaType.Series -> {
                        // The radius scales with width only, so the circle ignores a taller
                        // height. On a square, the line starts about 0.28 of the width from the
                        // centre, just past the 0.26 radius.
                        s.drawCircle(color, radius = w * 0.26f, center = pair(w, h, 0.44f, 0.44f), style = strokePx)
                        s.drawLine(color, pair(w, h, 0.64f, 0.64f), pair(w, h, 0.86f, 0.86f), strokeWidth, cap = StrokeCap.Round)
                    }
                    MediaType.Shorts -> {
                        // The body spans y 0.40 to 0.84 and the strip above it spans 0.18 to 0.36.
                        s.drawRoundRect(color, pair(w, h, 0.14f, 0.40f), Size(w * 0.72f, h * 0.44f), CornerRadius(w * 0.05f, w * 0.05f), style = strokePx)
                        s.drawRoundRect(color, pair(w, h, 0.14f, 0.18f), Size(w * 0.72f, h * 0.18f), CornerRadius(w * 0.05f, w * 0.05f), style = strokePx)
                        // Each slash falls from x at the strip's top to x - 0.10 at its bottom,
                        // for example from 0.38 to 0.28.
                        for (x in listOf(0.38f, 0.58f, 0.78f)) {
                            s.drawLine(color, pair(w, h, x, 0.18f), pair(w, h, x - 0.10f, 0.36f), strokePx.width, cap = StrokeCap.Round)
                        }
                    }
                    MediaType.Music -> {
                        s.drawRoundRect(color, pair(w, h, 0.12f, 0.30f), Size(w * 0.76f, h * 0.54f), CornerRadius(w * 0.08f, w * 0.08f), style = strokePx)
                        s.drawLine(color, pair(w, h, 0.50f, 0.30f), pair(w, h, 0.34f, 0.14f), strokeWidth, cap = StrokeCap.Round)
                        s.drawLine(color, pair(w, h, 0.50f, 0.30f), pair(w, h, 0.66f, 0.14f), strokeWidth, cap = StrokeCap.Round)
                    }
                    MediaType.Streams -> {
                        // The corner radius of 0.12 is half the 0.24 width, so both ends are fully
                        // round on a square.
                        s.drawRoundRect(color, pair(w, h, 0.38f, 0.10f), Size(w * 0.24f, h * 0.40f), CornerRadius(w * 0.12f, w * 0.12f), style = strokePx)
                        // Starting at 0 degrees and sweeping 180 clockwise draws the lower half of
                        // the 0.28 to 0.78 box as an open curve.
                        s.drawArc(
                            color,
                            0f,
                            180f,
                            false,
                            pair(w, h, 0.25f, 0.28f),
                            Size(w * 0.50f, h * 0.50f),
                            style = strokePx,
                        )
                        // The stem begins at 0.78, the arc's lowest point, so stem and curve join.
                        s.drawLine(color, pair(w, h, 0.50f, 0.78f), pair(w, h, 0.50f, 0.90f), strokeWidth, cap = StrokeCap.Round)
                        s.drawLine(color, pair(w, h, 0.36f, 0.90f), pair(w, h, 0.64f, 0.90f), strokeWidth, cap = StrokeCap.Round)
                    }
                    MediaType.Unknown -> {
                        val outline =
                            Path().apply {
                                // The top edge steps down from 0.24 to 0.36 between x 0.40 and
                                // 0.48.
                                moveTo(w * 0.12f, h * 0.24f)
                                lineTo(w * 0.40f, h * 0.24f)
                                lineTo(w * 0.48f, h * 0.36f)
                                lineTo(w * 0.88f, h * 0.36f)
                                lineTo(w * 0.88f, h * 0.80f)
                                lineTo(w * 0.12f, h * 0.80f)
                                close()
                            }
                        s.drawPath(outline, color, style = strokePx)
                    }
                }
            }
        }
    }
}
