/*
 * Draws one cell of a horizontal cast list and handles its focus and key input. The list's current
 * index is kept in a shared MutableIntState that two parts of the cell use. Focusing a cell writes
 * its index into that state. The shared FocusRequester is attached only to the cell whose index
 * matches it, so requesting focus returns to the cell last focused. A guest entry that follows a
 * non-guest entry in the previous list gets a thin vertical divider before it. Confirm keys hand
 * the entry to the click callback.
 */
package app.cast.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import app.background.PosterCache
import ui.theme.AppColors
import tv.soldefen.plex.model.RoleItem

/**
 * roles supplies the entry drawn at each index, while previousRoles is read at index - 1 only for
 * the divider check, so it must hold at least index entries whenever the current entry is a guest.
 */
class CastItemContent(
    private val roles: List<CastEntry>,
    private val previousRoles: List<CastEntry>,
    private val focusState: FocusRequester,
    private val listState: MutableIntState,
    private val onRoleClick: (CastEntry) -> Unit,
    private val imageLoader: PosterCache,
    private val onItemFocus: (String) -> List<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val current = roles[index]
        // Divider before the first entry of the second group
        if (index > 0 && current.guest && !previousRoles[index - 1].guest) {
            // Because this Box is emitted in the item scope rather than inside the Column, it sits
            // beside the cell as a separate 1 dp by 70 dp line.
            Box(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .width(1.dp)
                    .height(70.dp)
                    .background(Color(0xFF3A4450), RectangleShape),
            )
        }
        // The focus flag is kept per cell, so only that cell's drawRoleItem call gets true.
        val focused = remember { mutableStateOf(false) }
        // onFocusChanged comes before focusable in the chain, so it receives the focus changes of
        // this cell's own focus target.
        Column(
            modifier = Modifier
                .width(84.dp)
                .then(if (index == listState.intValue) Modifier.focusRequester(focusState) else Modifier)
                .onFocusChanged { state ->
                    focused.value = state.isFocused
                    if (state.isFocused) {
                        // Writing the index here moves the shared FocusRequester onto this cell on
                        // the next recomposition. For example, if the user focuses cell 3, cell 3
                        // holds the requester from then on.
                        listState.intValue = index
                    }
                }
                .onKeyEvent { event ->
                    if (event.type == KeyEventType.KeyUp &&
                        (event.key == Key.Enter || event.key == Key.DirectionCenter)
                    ) {
                        // Only KeyUp of Enter or DirectionCenter fires the click, so one press
                        // triggers it once and not on every KeyDown repeat.
                        onRoleClick(current)
                        true
                    } else {
                        // KeyDown and all other keys are left unconsumed, so directional
                        // navigation still reaches the focus system.
                        false
                    }
                }
                .focusable(enabled = true, interactionSource = null),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The image is drawn at size 60, and the cell's focus state is passed through so it
            // can change with focus.
            drawRoleItem(current.role, 60, imageLoader, onItemFocus, focused.value)
            val role = current.role
            // The tag text takes at most two 13 sp lines and is cut with an ellipsis.
            Text(
                text = role.tag,
                modifier = Modifier.padding(top = 4.dp),
                color = AppColors.textPrimary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // The character line is drawn only for a non-blank role, so a cell with an empty or
            // whitespace-only role shows just the tag text.
            if (!role.role.isBlank()) {
                Text(
                    text = role.role,
                    color = AppColors.textSecondary,
                    fontSize = 10.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}
