/*
 * Draws one of several playback icons into a DrawScope, with all geometry given as fractions of
 * the draw area so each shape scales with the canvas. Each call reads highlightState to choose
 * between tint and Transparent, derives a stroke width from the shorter side, then branches on
 * direction. The four 10/30 seek directions share one branch that mirrors a 250° arc and its
 * arrowhead; each other direction draws its own fixed shapes.
 */
package app.playback3

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

/**
 * Implementing (DrawScope) -> Unit lets an instance be passed wherever a draw lambda is expected;
 * highlightState is read inside invoke, so a Compose draw pass that runs it is redrawn when that
 * state changes.
 */
private class SeekIconPainter(
    val tint: Color,
    val direction: SeekDirection,
    val highlightState: MutableState<Boolean>,
) : (DrawScope) -> Unit {
    override fun invoke(receiver: DrawScope) {
        // When highlightState is false every shape is still drawn, but in Transparent, so the icon
        // keeps its space and shows nothing.
        val seekColor = if (highlightState.value) tint else Color.Transparent

        // Example: a 48×48 area gives a stroke of 4.32 px, and every stroke width below reuses
        // this value.
        val stroke = receiver.size.minDimension * 0.09f

        when (direction) {
            SeekDirection.Fwd10, SeekDirection.Fwd30,
            SeekDirection.Back10, SeekDirection.Back30,
            -> {
                val forward = direction == SeekDirection.Fwd10 || direction == SeekDirection.Fwd30

                // The arc's box is inset by one stroke on each side; because the stroke is centred
                // on the arc, half a stroke (2.16 px at 48) stays free at each edge.
                val arcSize = Size(receiver.size.width - stroke * 2, receiver.size.height - stroke * 2)
                val arcTopLeft = Offset(stroke, stroke)
                // Angles run clockwise from 3 o'clock. Forward goes from 55° through 250° to 305°
                // (upper right); back goes from 125° through −250° to −125° (upper left), so the
                // two icons mirror each other.
                val startAngle = if (forward) 55f else 125f
                val sweepAngle = if (forward) 250f else -250f

                receiver.drawArc(
                    color = seekColor,
                    startAngle = startAngle,
                    sweepAngle = sweepAngle,
                    useCenter = false,
                    topLeft = arcTopLeft,
                    size = arcSize,
                    style = Stroke(width = stroke, cap = StrokeCap.Round),
                )

                // Arrow head at the end of the arc, pointing along its tangent
                val arrowAngleDegrees = startAngle + sweepAngle
                val arrowAngleRadians = Math.toRadians(arrowAngleDegrees.toDouble())
                // At 48×48 the radius is 19.68, and with the area's centre it places the arrowhead
                // at the arc's end angle.
                val radius = arcSize.minDimension / 2f
                val endX = receiver.center.x + radius * cos(arrowAngleRadians).toFloat()
                val endY = receiver.center.y + radius * sin(arrowAngleRadians).toFloat()

                // On a y-down canvas (−sin, cos) points the way the angle grows. The back arc
                // sweeps toward negative angles, so its tangent is negated to point along that
                // arc's travel.
                val tangentX = if (forward) -sin(arrowAngleRadians).toFloat() else sin(arrowAngleRadians).toFloat()
                val tangentY = if (forward) cos(arrowAngleRadians).toFloat() else -cos(arrowAngleRadians).toFloat()
                // The tip sits 0.15·arrowLength ahead of the end point and the base arrowLength
                // behind it, with a half-width of 0.62·arrowLength along (−tangentY, tangentX). At
                // 48 px: length 9.6, tip 1.44 ahead, half-width about 5.95.
                val arrowLength = receiver.size.minDimension * 0.20f
                val arrowHead = Path()
                    .apply {
                        moveTo(endX + tangentX * arrowLength * 0.15f, endY + tangentY * arrowLength * 0.15f)
                        lineTo(
                            endX - tangentX * arrowLength - tangentY * arrowLength * 0.62f,
                            endY - tangentY * arrowLength + tangentX * arrowLength * 0.62f,
                        )
                        lineTo(
                            endX - tangentX * arrowLength + tangentY * arrowLength * 0.62f,
                            endY - tangentY * arrowLength - tangentX * arrowLength * 0.62f,
                        )
                        close()
                    }
                receiver.drawPath(arrowHead, seekColor)
            }
            SeekDirection.SkipFwd -> {
                // Two bars, each 16% wide and 68% tall, at x 22% and 60%, leave a 22% gap between
                // them. The 2 px corner radius stays fixed whatever the size.
                receiver.drawRoundRect(
                    color = seekColor,
                    topLeft = Offset(receiver.size.width * 0.22f, receiver.size.height * 0.16f),
                    size = Size(receiver.size.width * 0.16f, receiver.size.height * 0.68f),
                    cornerRadius = CornerRadius(2f, 2f),
                )
                receiver.drawRoundRect(
                    color = seekColor,
                    topLeft = Offset(receiver.size.width * 0.60f, receiver.size.height * 0.16f),
                    size = Size(receiver.size.width * 0.16f, receiver.size.height * 0.68f),
                    cornerRadius = CornerRadius(2f, 2f),
                )
            }
            SeekDirection.SkipBack -> {}
            SeekDirection.PlayFwd -> {
                val playPath = Path()
                    .apply {
                        moveTo(receiver.size.width * 0.32f, receiver.size.height * 0.18f)
                        lineTo(receiver.size.width * 0.82f, receiver.size.height * 0.5f)
                        lineTo(receiver.size.width * 0.32f, receiver.size.height * 0.82f)
                        close()
                    }
                receiver.drawPath(playPath, seekColor)
            }
            SeekDirection.PlayBack -> {}
            SeekDirection.PlayPause -> {
                // The square's side is 56% of the area, with a 22% margin on every side, so it is
                // centred.
                receiver.drawRoundRect(
                    color = seekColor,
                    topLeft = Offset(receiver.size.width * 0.22f, receiver.size.height * 0.22f),
                    size = Size(receiver.size.width * 0.56f, receiver.size.height * 0.56f),
                    cornerRadius = CornerRadius(2f, 2f),
                )
            }
            SeekDirection.Captions -> {
                // Eye outline with pupil, crossed by a diagonal stroke
                val outlinePath = Path()
                    .apply {
                        moveTo(receiver.size.width * 0.06f, receiver.size.height * 0.5f)
                        // Both curves start and end at 6% and 94% width on the middle line, and
                        // their control points at 16% and 84% height bulge them upward and
                        // downward. The outline is stroked, not filled.
                        quadraticBezierTo(
                            receiver.size.width * 0.5f,
                            receiver.size.height * 0.16f,
                            receiver.size.width * 0.94f,
                            receiver.size.height * 0.5f,
                        )
                        quadraticBezierTo(
                            receiver.size.width * 0.5f,
                            receiver.size.height * 0.84f,
                            receiver.size.width * 0.06f,
                            receiver.size.height * 0.5f,
                        )
                        close()
                    }
                receiver.drawPath(
                    outlinePath,
                    seekColor,
                    style = Stroke(width = stroke, cap = StrokeCap.Round),
                )
                // No center is passed, so the pupil is centred in the draw area.
                receiver.drawCircle(
                    color = seekColor,
                    radius = receiver.size.minDimension * 0.11f,
                )
                // The diagonal is drawn after the eye, so it lies on top of it.
                receiver.drawLine(
                    color = seekColor,
                    start = Offset(receiver.size.width * 0.16f, receiver.size.height * 0.8f),
                    end = Offset(receiver.size.width * 0.84f, receiver.size.height * 0.2f),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
            }
            SeekDirection.SpeedTriangle -> {
                val trianglePath = Path()
                    .apply {
                        // The triangle fills the left 62% and the bar spans 72–86% width; the
                        // bar's 1.5 px corner radius does not scale.
                        moveTo(receiver.size.width * 0.14f, receiver.size.height * 0.18f)
                        lineTo(receiver.size.width * 0.62f, receiver.size.height * 0.5f)
                        lineTo(receiver.size.width * 0.14f, receiver.size.height * 0.82f)
                        close()
                    }
                receiver.drawPath(trianglePath, seekColor)
                receiver.drawRoundRect(
                    color = seekColor,
                    topLeft = Offset(receiver.size.width * 0.72f, receiver.size.height * 0.18f),
                    size = Size(receiver.size.width * 0.14f, receiver.size.height * 0.64f),
                    cornerRadius = CornerRadius(1.5f, 1.5f),
                )
            }
            // The ring's radius, 0.42, plus half the stroke, 0.045, puts its outer edge at 0.465
            // of the shorter side, so the ring stays inside the area.
            SeekDirection.Remove -> {
                // Circled "i": ring, dot and vertical bar
                receiver.drawCircle(
                    color = seekColor,
                    radius = receiver.size.minDimension * 0.42f,
                    style = Stroke(width = stroke),
                )
                receiver.drawCircle(
                    color = seekColor,
                    radius = receiver.size.minDimension * 0.07f,
                    center = Offset(receiver.center.x, receiver.size.height * 0.32f),
                )
                // The bar spans 46% to 74% height below the dot; its round caps reach half a
                // stroke past each end.
                receiver.drawLine(
                    color = seekColor,
                    start = Offset(receiver.center.x, receiver.size.height * 0.46f),
                    end = Offset(receiver.center.x, receiver.size.height * 0.74f),
                    strokeWidth = stroke,
                    cap = StrokeCap.Round,
                )
            }
        }
    }
}
