/*
 * Draws a screen's title as the content of a lazy-list item: the class is itself the compiled
 * content function, and invoke runs its Compose body through composeWith with the composer it
 * receives.
 */
package app.ui.headers

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.settings.composeWith
import ui.theme.AppColors

/** Title of a screen, as list item content (scope, composer, changed). */
class ScreenHeader(private val kind: Int, private val title: String) : (Any?, Composer, Int) -> Unit {
    /**
     * The scope argument is not read, so the header fits any list scope.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) = composeWith(composer) {
        Text(title, Modifier.padding(bottom = 8.dp), color = AppColors.textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
    }
}
