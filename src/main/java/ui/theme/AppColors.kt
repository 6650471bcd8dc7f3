package ui.theme

import androidx.compose.ui.graphics.Color

/** The app's palette: a dark TV theme with light, readable text and a gold accent. */
object AppColors {
    val background = Color(0xFF12161B)
    val surface = Color(0xFF1C2128)
    val surfaceVariant = Color(0xFF2A313B)
    val card = Color(0xFF1C2128)
    val accent = Color(0xFFE5A00D)
    val onAccent = Color(0xFF12161B)
    val focus = Color(0xFFF2F4F7)
    val focusBorder = Color(0xFFF2F4F7)
    val textPrimary = Color(0xFFF2F4F7)
    val textSecondary = Color(0xFFB4BCC6)
    val bgButton = Color(0xFFE5A00D)
    val bgButtonFocused = Color(0xFF3A4656)
    val badgeBackground = Color(0xFF2D6CDF)
}
