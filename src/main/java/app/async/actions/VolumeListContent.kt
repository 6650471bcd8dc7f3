/*
 * Renders a focusable volume list card. The outer Box takes focus through focusRequester and
 * handles keys itself, while the Column draws the title, the subtitle and one row per entry of
 * volumes. The selected index lives in listState, which the caller owns and seeds; up and down
 * move it, and OK passes the value at that index to onPick. Rows colour the selected index and put
 * a check mark on the entry equal to current.
 */
package app.async.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.theme.AppColors
import ui.theme.ThemedButtonStyles

/**
 * current only sets the check mark; which row is highlighted depends on listState alone.
 */
@Composable
internal fun VolumeListContent(
    listState: MutableIntState,
    subtitle: String,
    onPick: (Int) -> Unit,
    showMuteLabel: Boolean,
    volumes: List<Int>,
    current: Int,
    focusRequester: FocusRequester,
    title: String
) { Box(
    Modifier.focusRequester(focusRequester)
        .onKeyEvent { event ->
            // Haut/bas déplacent la sélection, OK choisit le niveau sélectionné.
            if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
            // Keys other than up, down, OK and Enter return false so they propagate, which lets
            // Back reach the dialog.
            when (event.key) {
                // Up and down are clamped to 0..lastIndex yet still consumed at the edges; with
                // the seven default steps the index stops at 6.
                Key.DirectionUp -> { if (listState.intValue > 0) listState.intValue -= 1; true }
                Key.DirectionDown -> { if (listState.intValue < volumes.lastIndex) listState.intValue += 1; true }
                // getOrNull covers an empty list: lastIndex is then -1, index 0 gives null, and
                // onPick is not called.
                Key.DirectionCenter, Key.Enter -> { volumes.getOrNull(listState.intValue)?.let(onPick); true }
                else -> false
            }
        }
        .focusable()
) { Column(
    Modifier.width(300.dp)
        .background(AppColors.surface, RoundedCornerShape(10.dp))
        .border(1.dp, Color(0xFF3A4450), RoundedCornerShape(10.dp))
        .padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(6.dp)
) {
    Text(title, color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    Text(subtitle, color = Color(0xFFC5CDD6), fontSize = 11.sp,
        modifier = Modifier.padding(bottom = 4.dp))
    volumes.forEachIndexed { i, v ->
        val foc = i == listState.intValue
        // For example, v = 0 with showMuteLabel and current = 0 gives "0 % (muet)  ✓", while v =
        // 40 with current = 20 gives "40 %".
        Text(
            text = (if (v == 0 && showMuteLabel) "0 % (muet)" else "$v %") + if (v == current) "  ✓" else "",
            color = if (foc) AppColors.accent else AppColors.textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.fillMaxWidth()
                .let { ThemedButtonStyles.themedButtonDefault(it, if (foc) AppColors.selection else Color(0xFF2A333C), foc) }
                .padding(horizontal = 12.dp, vertical = 5.dp)
        )
    }
}}}
