package ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A button's rounded surface in [color], outlined while it has the focus. */
fun Modifier.buttonSurface(color: Color, focused: Boolean): Modifier =
    border(2.dp, if (focused) AppColors.focusBorder else Color.Transparent, RoundedCornerShape(6.dp))
        .background(color, RoundedCornerShape(6.dp))

/** The plain background of a full screen. */
fun Modifier.screenBackground(): Modifier = background(AppColors.background)
