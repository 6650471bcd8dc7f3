package ui.theme

import androidx.compose.ui.graphics.Color

/** The app's palette: a dark TV theme with light, readable text. */
object AppColors {
    val surface = Color(0xFF1C2128)
    val surfaceVariant = Color(0xFF232A32)
    val focusBorder = Color(0xFFF2F4F7)
    val textPrimary = Color(0xFFF2F4F7)
    val hint = Color(0xFF9AA4B1)
    val accent = Color(0xFFE5A00D)
    val onAccent = Color(0xFF14171C)
    val selection = Color(0xFF33404D)
}
