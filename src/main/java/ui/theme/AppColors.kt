package ui.theme

import androidx.compose.ui.graphics.Color

/** The app's palette: light text on dark surfaces, as on a TV; the accent marks what is chosen. */
object AppColors {
    val background = Color(0xFF0E1116)
    val surface = Color(0xFF171B22)
    val surfaceVariant = Color(0xFF242A33)
    val textPrimary = Color(0xFFF2F4F7)
    val textSecondary = Color(0xFFA8B0BC)
    val accent = Color(0xFF5DD39E)
    val onAccent = Color(0xFF0E1116)
    val focus = Color(0xFFF2F4F7)
}
