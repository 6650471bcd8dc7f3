package app.async.actions

import app.playback2.MediaChoice
import app.playback2.PlaybackSettings
import app.playback2.PlayerType

/**
 * Each branch passes a copy to onChange and leaves settings itself unchanged. The casts throw
 * on null, and valueOf throws on an unknown name.
 */
class SettingsValueUpdater(
    val branch: Int,
    val settings: PlaybackSettings,
    val onChange: (PlaybackSettings) -> Unit
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (branch) {
            // The player: any value other than "mpv", null included, selects EXO (media3).
            0 -> onChange(settings.copy(player = if (value == "mpv") PlayerType.MPV else PlayerType.EXO))
            // Only the exact string "Activée" turns compat on.
            1 -> onChange(settings.copy(compat = value == "Activée"))
            2 -> onChange(settings.copy(audioLanguage = value as String))
            3 -> onChange(settings.copy(subtitleLanguage = value as String))
            else -> onChange(settings.copy(engine = MediaChoice.valueOf(value as String)))
        }
    }
}
