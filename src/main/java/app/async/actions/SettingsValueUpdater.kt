package app.async.actions

import app.playback2.MediaChoice
import app.playback2.PlaybackSettings
import app.playback2.PlayerEngine

/**
 * Each branch passes a copy to onChange and leaves settingsItem itself unchanged. The casts throw
 * on null, and valueOf throws on an unknown name.
 */
class SettingsValueUpdater(
    val branch: Int,
    val settingsItem: PlaybackSettings,
    val onChange: (PlaybackSettings) -> Unit
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (branch) {
            // Any value other than "mpv", null included, selects EXO.
            0 -> onChange(settingsItem.copy(engine = if (value == "mpv") PlayerEngine.MPV else PlayerEngine.EXO))
            // Only the exact string "Activée" turns compat on.
            1 -> onChange(settingsItem.copy(compat = value == "Activée"))
            2 -> onChange(settingsItem.copy(audioLanguage = value as String))
            3 -> onChange(settingsItem.copy(subtitleLanguage = value as String))
            else -> onChange(settingsItem.copy(player = MediaChoice.valueOf(value as String)))
        }
    }
}
