package app.background

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.cast.ui.SettingsNavigator
import tv.soldefen.R
import ui.theme.AppColors

/**
 * Renders the header item of the list: the logo row, the optional server
 * name and the settings button.
 */
class HeaderItem(
    @JvmField val railOpen: Boolean,
    @JvmField val serverName: String,
    @JvmField val route: String,
    @JvmField val selectable: Boolean,
    @JvmField val onClick: (Any?) -> Any?,
    @JvmField val tab: MutableState<ContentTab>
) {

    @Composable
    operator fun invoke(o: LazyItemScope) {
        val modifier = Modifier
        Column {
            // Logo row
            // spacing is both the logo row's bottom padding and the logo's end padding.
            val spacing = 6f
            Row(modifier.padding(bottom = spacing.dp), verticalAlignment = Alignment.CenterVertically) {
                val logo = painterResource(R.drawable.logo)
                // The logo is 28 when the rail is open and 36 otherwise, and the text label beside
                // it appears only when open.
                Image(logo, "Soldefen", modifier.size(if (railOpen) 28.dp else 36.dp).padding(end = spacing.dp))
                if (railOpen) {
                    Text("Soldefen", modifier.padding(start = 8.dp), color = AppColors.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
            // Title row with the settings button
            Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                if (railOpen) {
                    Text(serverName, modifier.weight(1.0f).padding(end = 4.dp), color = Color(4288324525L), fontSize = 11.sp, maxLines = 2)
                }
                // Only the exact string "settings" makes this true; any other route passes
                // false to FocusableItem.
                val settings = route == "settings"
                val onClick = this@HeaderItem.onClick
                // A new SettingsNavigator is built only when onClick changed; otherwise the stored
                // one is reused.
                val click = remember(onClick) { SettingsNavigator(onClick, tab, 1) }
                FocusableItem(settings, selectable, click)
            }
        }
    }
}
