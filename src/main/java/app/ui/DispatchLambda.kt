/*
 * Runs one of two behaviours picked by caseId. Case 4 saves a series' audio and subtitle choice
 * into preferences, and case 11 draws one frame of the word "Soldefen" moving from a row onto a
 * spinning circle, collapsing and fading under a glow. The fields x and y hold each case's
 * captured objects, and every case returns Unit.
 */
package app.ui

import android.graphics.Paint
import androidx.compose.animation.core.Animatable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import app.settings.PlexPreferences
import app.settings.SeriesChoice
import org.jetbrains.skia.Font
import ui.theme.AppColors


class DispatchLambda(
    @JvmField
    val x: Any?,
    @JvmField
    val caseId: Int,
    @JvmField
    val y: Any?,
) : (Any?) -> Any? {


    /**
     * Casts p1, x and y to the types the chosen case expects, so a mismatched pairing throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any? {
        return when (caseId) {
            4 -> {
                val choice = p1 as SeriesChoice
                val store = x as PlexPreferences
                val showKey = y as String
                // A blank showKey writes nothing.
                if (!showKey.isBlank()) {
                    val editor = store.prefs.edit()
                    // Stored as "series_<showKey>" mapped to "audio|subtitleLanguage|forced". For example,
                    // "fr", "en" and forced true give "fr|en|1". apply() commits
                    // asynchronously.
                    val key = "series_$showKey"
                    val flag = if (choice.subtitleForced) "1" else "0"
                    editor.putString(key, "${choice.audio}|${choice.subtitleLanguage}|$flag").apply()
                }
                Unit
            }

            11 -> {
                val drawScope = p1 as DrawScope
                // The thresholds below lay out the timeline: letters pop in from 0, join the
                // circle over 0.3 to 0.55, spin over 0.3 to 0.8, collapse over 0.58 to 0.78 and
                // fade over 0.7 to 0.8.
                val progress = ((x as Animatable<*, *>).value as Number).toFloat()
                                val centerX = drawScope.size.width / 2.0f
                val centerY = drawScope.size.height / 2.0f
                val textSize = with(drawScope) { 46.dp.toPx() }
                val paint = y as Paint
                paint.textSize = textSize
                // The scene draws with Skia: the letters are measured and drawn with its font at the same size.
                val font = Font(null, textSize)
                // Each letter is measured separately so it can be centred on its own, and the sum
                // centres the row on centerX.
                val widths = ArrayList<Float>("Soldefen".length)
                for (i in "Soldefen".indices) {
                    widths.add(font.measureTextWidth("Soldefen"[i].toString()))
                }
                var totalWidth = 0.0f
                for (width in widths) {
                    totalWidth = width + totalWidth
                }
                // For example, a 1000×800 canvas gives a radius of 240 px.
                val radius = Math.min(
                    drawScope.size.width,
                    drawScope.size.height
                ) * 0.3f
                val time = progress - 0.3f
                // Smoothstep blend from the text row onto the circle.
                val orbitLinear = coerce01(time / 0.25f)
                val orbitBlend = (3.0f - orbitLinear * 2.0f) * (orbitLinear * orbitLinear)
                val spinLinear = coerce01(time / 0.5f)
                // The spin eases in quadratically to 3.5 full turns (7π) by progress 0.8.
                val spin = (spinLinear * spinLinear * 3.5f * 2.0f * Math.PI).toFloat()
                val collapseLinear = coerce01((progress - 0.58f) / 0.2f)
                val collapse = (3.0f - collapseLinear * 2.0f) * (collapseLinear * collapseLinear)
                val fadeOut = coerce01((progress - 0.7f) / 0.1f)
                var letterX = centerX - totalWidth / 2.0f
                for (i in "Soldefen".indices) {
                    val width = widths[i]
                    val letterCenterX = width / 2.0f + letterX
                    val position = i.toFloat()
                    letterX += width
                    // The letters sit evenly spaced around the circle, starting at the top
                    // (−π/2).
                    val angle = 6.2831855f / "Soldefen".length * position + -1.5707964f + spin
                    val orbit = (1.0f - collapse) * radius
                    val angleRad = angle.toDouble()
                    val orbitX = Math.cos(angleRad).toFloat() * orbit + centerX
                    val orbitY = Math.sin(angleRad).toFloat() * orbit + centerY
                    // With orbitBlend 0 a letter stays at its row position, and with 1 it sits on
                    // the circle.
                    val drawX = (orbitX - letterCenterX) * orbitBlend + letterCenterX
                    val drawY = (orbitY - centerY) * orbitBlend + centerY
                    // Each letter starts 0.014 after the previous one and takes 0.05 to grow, so
                    // the eighth letter starts at 0.098.
                    val appear = coerce01((progress - position * 0.014f) / 0.05f)
                    // At appear 0 the scale is 0 (1.70158 − 2.70158 + 1). It overshoots past 1 and
                    // settles at 1.
                    val overshoot = appear - 1.0f
                    // Ease-out-back scale.
                    val scale = 1.70158f * overshoot * overshoot + (2.70158f * overshoot * overshoot * overshoot + 1.0f)
                    val alpha = appear * (1.0f - fadeOut)
                    if (!(alpha <= 0.01f)) {
                        // At the top (−90°) the rotation is 0. Scaling by orbitBlend keeps the
                        // letters upright while they are in the row.
                        val rotation = (angle * 180.0f / 3.1415927f + 90.0f) * orbitBlend
                        paint.color = (if (i == 0) AppColors.accent else AppColors.textPrimary).copy(alpha = alpha).toArgb()
                        val drawContext = drawScope.drawContext
                        val previousSize = drawContext.size
                        // The finally block restores the canvas and the draw size even if drawing
                        // throws, so later letters and the glow are not transformed.
                        drawContext.canvas.save()
                        try {
                            val transform = drawContext.transform
                            transform.translate(drawX, drawY)
                            transform.rotate(rotation, Offset.Zero)
                            transform.scale(scale, scale, Offset.Zero)
                            // The left edge at −width/2 centres the letter on the translated
                            // origin, and the baseline falls 0.35 textSize below it.
                            drawScope.drawContext.canvas.nativeCanvas
                                .drawString("Soldefen"[i].toString(), -width / 2.0f, 0.35f * textSize, font, skiaPaint(paint.color))
                        } finally {
                            drawContext.canvas.restore(); drawContext.size = previousSize
                        }
                    }
                }
                // The glow rises from progress 0.68, peaks at 0.76 with a radius of 130 dp at 55%
                // alpha, and is gone by 0.84.
                val glow = coerce01(1.0f - Math.abs(progress - 0.76f) / 0.08f)
                if (glow > 0.0f) {
                    val glowColor = AppColors.accent.copy(alpha = 0.55f * glow)
                    val glowRadius = with(drawScope) { 40.dp.toPx() + 90.dp.toPx() * glow }
                    drawScope.drawCircle(
                        glowColor,
                        glowRadius,
                        Offset(centerX, centerY),
                    )
                }
                Unit
            }

            else -> Unit
        }
    }
}

/**
 * Clamping holds each easing at its end value outside its time window.
 */
private fun coerce01(value: Float) = value.coerceIn(0.0f, 1.0f)

private fun skiaPaint(argb: Int) = org.jetbrains.skia.Paint().apply { color = argb }
