/*
 * Preference-backed callback chosen by kind. Kind 0 returns an endpoint's hidden items, and any
 * other kind saves a theme and returns Unit.
 */
package app.playback

import app.settings.PlexPreferences
import tv.soldefen.plex.model.ServerEndpoint
import ui.theme.FeatureFlags

internal class PreferenceCallback(private val preferences: PlexPreferences, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0 -> {
                preferences.getHiddenItems((p1 as ServerEndpoint).clientIdentifier)
            }
            else -> {
                val theme = p1 as String
                preferences.prefs.edit().putString("theme", theme).apply()
                // Only the exact, case-sensitive name neon turns the flag on.
                FeatureFlags.neonThemeEnabled.value = (theme == "neon")
                Unit
            }
        }
    }
}
