package app.async.actions

import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.ui.settings.SettingsButton
import app.ui.settings.composeWith

/**
 * Content of a volume row (scope, composer, changed): the level as a button; OK opens the volume
 * picker. Kind 0 is the theme music (0–60 %), kind 1 the preroll volume (20–100 %).
 */
class VolumeSlider(private val volume: Int, private val onChange: (Int) -> Unit, private val kind: Int) : (Any?, Composer, Int) -> Unit {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = composeWith(composer) {
        var open by remember { mutableStateOf(false) }
        SettingsButton("$volume %") { open = true }
        if (open) {
            if (kind == 0) {
                showVolumePicker(volume, { onChange(it); open = false }, { open = false })
            } else {
                showVolumePicker(
                    volume, { onChange(it); open = false }, { open = false }, extendedSteps,
                    "Volume des annonces", "Annonces avant le film", false,
                )
            }
        }
    }
}
