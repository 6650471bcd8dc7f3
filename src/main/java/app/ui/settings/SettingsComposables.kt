package app.ui.settings

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.playback.MultiModeTask
import ui.theme.AppColors
import ui.theme.ThemedButtonStyles

/**
 * Runs composable [content] in the composer of a compiled body (a class whose invoke receives the
 * composer), as the compiled call of a content lambda does.
 */
@Suppress("UNCHECKED_CAST")
fun composeWith(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, 0)
}

/**
 * A compiled content lambda as the function type its caller needs. A ComposableLambda implements
 * every arity, but a Kotlin cast to a function type checks the first one it finds (2), so the cast
 * goes through a type parameter.
 */
@Suppress("UNCHECKED_CAST")
fun <T> compiledLambda(block: Any): T = block as T

/** Calls a compiled content lambda that takes a scope (LazyItemScope, RowScope, ColumnScope…). */
@Composable
fun ScopedContent(content: Any, scope: Any?) {
    compiledLambda<(Any?, Composer, Int) -> Any?>(content)(scope, currentComposer, 0)
}

/** A group of the settings screen: its title, then its rows. */
fun SettingsGroup(title: String, content: Any, composer: Composer, changed: Int) = composeWith(composer) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(title, color = AppColors.accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        ScopedContent(content, this)
    }
}

/** A row of the settings screen: what it does on the left, its control on the right. */
fun SettingsRow(text: String, content: Any, composer: Composer, changed: Int) = composeWith(composer) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), color = AppColors.hint, fontSize = 13.sp)
        ScopedContent(content, this)
    }
}

/** A button of the remote: OK (centre or Enter, on key release) runs [onClick]; a focused or [highlighted] button takes the accent. */
@Composable
fun SettingsButton(text: String, highlighted: Boolean = false, focusRequester: FocusRequester? = null, modifier: Modifier? = null, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    val on = focused || highlighted
    Text(
        text,
        (modifier ?: Modifier)
            .let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { ev ->
                val ok = ev.key == Key.DirectionCenter || ev.key == Key.Enter
                if (ok && ev.type == KeyEventType.KeyUp) onClick()
                ok
            }
            .focusable()
            .let { ThemedButtonStyles.themedButtonDefault(it, if (on) AppColors.accent else Color(0xFF2A333C), focused) }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = if (on) AppColors.onAccent else AppColors.textPrimary,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
}

/**
 * A setting with a list of choices: its title and the current value; OK moves to the next
 * choice (wrapping around, MultiModeTask 6) and passes it to [onSelect].
 */
fun SettingsSelector(
    title: String,
    value: String,
    options: List<*>,
    focusRequester: FocusRequester?,
    onSelect: (String) -> Unit,
    composer: Composer,
    changed: Int,
    default: Int,
) = composeWith(composer) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = AppColors.textPrimary, fontSize = 14.sp)
        SettingsButton("‹ $value ›", false, focusRequester, Modifier.width(260.dp)) { MultiModeTask(options, value, onSelect, 6).invoke() }
    }
}
