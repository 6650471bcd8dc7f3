package app.ui.choices

import androidx.compose.runtime.Composer
import androidx.compose.ui.focus.FocusRequester
import app.async.actions.ValueMapper
import app.ui.settings.SettingsButton
import app.ui.settings.composeWith

/**
 * Content of a comfort row (scope, composer, changed). Kind 2: the theme, "Classique" or "Néon",
 * OK switches to the other and passes its key ("classic"/"neon") to the callback. Kind 3: the
 * button that pauses the prerolls for 7 days, focused through [value].
 */
class ThemeChoice(private val value: Any, private val kind: Int, private val callback: Any) : (Any?, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = composeWith(composer) {
        if (kind == 2) {
            val neon = value == "neon"
            SettingsButton(if (neon) "Néon" else "Classique") {
                ValueMapper(0, callback as (Any?) -> Any?).invoke(if (neon) "Classique" else "Néon")
            }
        } else {
            SettingsButton("Désactiver 7 jours", false, value as FocusRequester, null, callback as () -> Unit)
        }
    }
}
