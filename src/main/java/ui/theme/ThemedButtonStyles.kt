/*
 * Builds Compose modifiers for surfaces, outlines and buttons, and each function checks
 * FeatureFlags.isNeonTheme() on every call. Without the neon theme they use flat AppColors
 * backgrounds, and buttons get rounded corners plus a focus border. With it, surfaces get a
 * vertical gradient, outlines are painted through DrawAction, and buttons are painted by
 * ThemedButtonDrawer.
 */
package ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.draw.DrawAction

internal object ThemedButtonStyles {
    val accentColor: Color = Color(4280692574L)
    /**
     * Button colours in this set are swapped for accentColor in the neon style.
     */
    val highlightColors: Set<Color> = setOf(
        Color(4280955708L),
        Color(4280494642L),
        Color(4280033576L)
    )

    fun themedSurface(modifier: Modifier): Modifier {
        return if (!FeatureFlags.isNeonTheme()) {
            modifier.background(AppColors.surface, RectangleShape)
        } else {
            modifier.background(
                Brush.verticalGradient(
                    listOf(
                        Color(4279902533L),
                        Color(4279112240L)
                    )
                ),
                RectangleShape
            )
        }
    }

    fun themedOutline(modifier: Modifier): Modifier {
        return if (!FeatureFlags.isNeonTheme()) {
            modifier.background(AppColors.surfaceVariant, RectangleShape)
        } else {
            modifier.drawBehind(DrawAction(5))
        }
    }

    /**
     * translationY only chooses whether the focus border is shown. scale becomes the corner radius
     * in dp in the flat style and the elevation handed to ThemedButtonDrawer in the neon style.
     */
    fun themedButton(modifier: Modifier, underscoreColor: Color, translationY: Boolean, scale: Float): Modifier {
        if (!FeatureFlags.isNeonTheme()) {
            val borderRadius = RoundedCornerShape(scale.dp)
            // When not focused, a transparent 2dp border is still applied, so the chain has the
            // same shape in both states.
            return modifier
                .border(
                    2.dp,
                    if (translationY) AppColors.focusBorder else Color.Transparent,
                    borderRadius
                )
                .background(underscoreColor, borderRadius)
        }
        // Colors that would blend into the gradient surface are replaced by the accent color.
        val normalizedColor = if (highlightColors.contains(underscoreColor) || underscoreColor == AppColors.surface) accentColor else underscoreColor
        // The neon branch draws with drawBehind only and adds no background or border modifier.
        return modifier.drawBehind(
            ThemedButtonDrawer(
                elevation = scale,
                background = normalizedColor,
                hasBorder = translationY,
                borderColor = AppColors.focusBorder
            )
        )
    }

    fun themedButtonDefault(modifier: Modifier, looksDark: Color, looksLight: Boolean): Modifier {
        // With scale 6, the flat style rounds corners by 6dp, and the neon drawer rounds them by 6
        // × 1.8 = 10.8dp.
        return themedButton(modifier, looksDark, looksLight, 6f)
    }
}
