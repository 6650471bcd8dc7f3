package ui.theme

import androidx.compose.runtime.mutableStateOf

/** Theme switches: the neon theme (raised buttons on a gradient) is on when the "theme" preference is "neon". */
object FeatureFlags {
    val neonThemeEnabled = mutableStateOf(false)

    fun isNeonTheme(): Boolean = neonThemeEnabled.value
}
