/*
 * Draws one settings selector row per instance: switchId 0 picks the compatibility mode from a
 * label map, and switchId 1 picks the default audio language. The three untyped fields are read
 * per branch. In both branches subject is the PlaybackSettings and handler the change callback.
 * source is the label map in branch 0 and a FocusRequester in branch 1. Each branch keeps its
 * select callback in one composer slot and passes it to SettingsSelector.
 */
@file:OptIn(InternalComposeApi::class)

package app.async.actions

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.focus.FocusRequester
import app.playback.ActionDispatcher2
import app.playback2.PlaybackSettings
import app.ui.settings.SettingsSelector

// ── Lignes ─────────────────────────────────────────────────────────────────

class SettingsSectionContent(
    val source: Any?,
    val subject: Any?,
    val handler: Any?,
    val switchId: Int
) : Function2<Any?, Any?, Unit> {

    /**
     * Builds a branch 1 instance with focusRequester as source, settingsItem as subject and
     * onSelect as handler.
     */
    constructor(settingsItem: PlaybackSettings, focusRequester: FocusRequester, onSelect: (PlaybackSettings) -> Unit) :
            this(focusRequester, settingsItem, onSelect, 1)

    /**
     * input must be the Composer and flags the Int change mask.
     */
    override fun invoke(
        input: Any?,
        flags: Any?
    ) {

        when (switchId) {

            0 -> {
                val changed = flags as Int
                val composer = input as Composer
                // The first argument is false only when changed & 3 equals 2.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val settingsItem = subject as PlaybackSettings
                    val modeLabels = source as Map<*, *>
                    // An absent key or a null label falls back to Automatique.
                    val modeLabel = modeLabels[settingsItem.compatMode] as String?
                        ?: "Automatique"
                    // Options follow the map's own iteration order.
                    val options = modeLabels.values.toList()
                    val onSelect = handler as (PlaybackSettings) -> Unit
                    // or does not short-circuit, so both changed calls run on every pass even when
                    // the first already reports a change.
                    val argsChanged = composer.changed(onSelect) or composer.changed(settingsItem)
                    var select = composer.rememberedValue()
                    if (argsChanged || select == Composer.Empty) {
                        select = ActionDispatcher2(modeLabels, onSelect, settingsItem, 8)
                        composer.updateRememberedValue(select)
                    }
                    SettingsSelector(
                        "Mode compatible", modeLabel, options, null,
                        select as (String) -> Unit, composer, 6, 8
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            1 -> {
                val changed = flags as Int
                val composer = input as Composer
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val settingsItem = subject as PlaybackSettings
                    val audioLanguageOptions = listOf("original", "fr", "en", "de", "es")
                    val onSelect = handler as (PlaybackSettings) -> Unit
                    val argsChanged = composer.changed(onSelect) or composer.changed(settingsItem)
                    var select = composer.rememberedValue()
                    if (argsChanged || select == Composer.Empty) {
                        // The remembered updater uses branch 2, so choosing fr passes
                        // settingsItem.copy(audioLanguage = "fr") to onSelect.
                        select = SettingsValueUpdater(2, settingsItem, onSelect)
                        composer.updateRememberedValue(select)
                    }
                    // The current audioLanguage is shown even if it is not one of the five
                    // options; source is cast to FocusRequester here and throws for any other
                    // type.
                    SettingsSelector(
                        "Langue audio par défaut", settingsItem.audioLanguage, audioLanguageOptions,
                        source as FocusRequester, select as (String) -> Unit, composer, 3462, 0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

}
