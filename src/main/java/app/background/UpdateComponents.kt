/*
 * Draws a full-screen update prompt driven by remote-control keys, showing a dimmed backdrop, a
 * logo, the offered version, and then either two choice labels or download progress. UpdatePrompt
 * keeps the selected choice and requests focus once, so key presses can move the highlight and
 * confirm it. The caller owns the installing, fraction and error values and reacts through
 * onInstall and onLater. While installing is true, keys are not handled, and ProgressIndicator
 * plus any error text take the place of the StatusText choices.
 */
@file:JvmName("UpdateComponents")
package app.background

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tv.soldefen.R
import ui.theme.AppColors
import ui.theme.ThemedButtonStyles

/**
 * Shared by the progress fill and the download label so both use the same green.
 */
val progressColor: Color = Color(0xFF5DD39E)

/** Barre de progression ; rien n'est affiché si [progress] est négatif. */
@Composable
fun ProgressIndicator(progress: Float, modifier: Modifier) {
    if (progress < 0f) return
    Box(
        modifier = modifier
            .height(4.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(Color(0xFF2A333C)),
    ) {
        // The fill width is a clamped share of the track, so 0.25 draws a quarter, 1.4 draws the
        // full width, and 0 leaves only the track visible.
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .background(progressColor),
        )
    }
}

/**
 * The label has a fixed 110dp width so both choices line up. When selected is true, both the fill and
 * the text colour switch, keeping the text readable on the accent.
 */
@Composable
fun StatusText(text: String, selected: Boolean) {
    val textColor = if (selected) AppColors.onAccent else AppColors.textPrimary
    // The width-limited modifier is passed to ThemedButtonStyles.themedButtonDefault with the fill
    // colour and selected flag, and vertical padding is added to the modifier it returns.
    Text(
        text = text,
        modifier = Modifier
            .width(110.dp)
            .let { ThemedButtonStyles.themedButtonDefault(it, if (selected) AppColors.accent else Color(0xFF2A333C), selected) }
            .padding(vertical = 8.dp),
        color = textColor,
        fontSize = 15.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun UpdatePrompt(
    offered: String,
    installing: Boolean,
    fraction: Float,
    error: String,
    onInstall: () -> Unit,
    onLater: () -> Unit,
) {
    // 0 = « Installer », 1 = « Plus tard »
    var selected by remember { mutableIntStateOf(0) }
    // The requester is attached before focusable() so that requestFocus targets this Box, which
    // then receives key events without any prior navigation.
    val focusRequester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when the prompt enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xCC000000))
            .focusRequester(focusRequester)
            .onKeyEvent { event ->
                // Navigation à la télécommande entre les deux choix.
                if (installing || event.type != KeyEventType.KeyDown) {
                    // Returning false passes the event on, and handling only KeyDown stops one
                    // press from acting twice.
                    return@onKeyEvent false
                }
                // Only the four keys below are consumed, so any other key, such as Back, returns
                // false and propagates.
                when (event.key) {
                    Key.DirectionLeft -> {
                        selected = 0
                        true
                    }
                    Key.DirectionRight -> {
                        selected = 1
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> {
                        // Index 1 calls onLater and any other value calls onInstall, so pressing
                        // Right and then Enter triggers onLater.
                        if (selected == 1) onLater() else onInstall()
                        true
                    }
                    else -> false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .width(470.dp)
                .background(AppColors.surface, RoundedCornerShape(10.dp))
                .border(1.dp, Color(0xFF3A4450), RoundedCornerShape(10.dp))
                .padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = Modifier.size(84.dp).clip(RoundedCornerShape(14.dp)),
            )
            Column(Modifier.padding(start = 18.dp)) {
                Text(
                    "Nouvelle version disponible",
                    color = AppColors.textPrimary,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Only the offered version is inserted, and the installed version is fixed text:
                // "1.6.0" gives "Soldefen 1.6.0 est disponible (vous avez 1.5.3).".
                val version = "Soldefen " + offered + " est disponible (vous avez 1.5.3)."
                Text(
                    version,
                    modifier = Modifier.padding(top = 6.dp, bottom = 14.dp),
                    color = Color(0xFFC5CDD6),
                    fontSize = 14.sp,
                )

                // The selection index is remembered, so it survives this switch and reappears if
                // installing becomes false again.
                if (installing) {
                    Text(
                        "Téléchargement…",
                        color = progressColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The fraction is passed through unchanged, so a negative value hides the bar
                    // and leaves only the label.
                    ProgressIndicator(
                        progress = fraction,
                        modifier = Modifier.width(250.dp).padding(top = 8.dp),
                    )
                    // The error appears only while installing, and a whitespace-only string counts
                    // as no error.
                    if (!error.isBlank()) {
                        Text(
                            error,
                            modifier = Modifier.padding(top = 4.dp),
                            color = Color(0xFFC5CDD6),
                            fontSize = 12.sp,
                        )
                    }
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                        // Each label compares selected against its own index, so exactly one of
                        // the two is highlighted at a time.
                        StatusText("Installer", selected == 0)
                        StatusText("Plus tard", selected == 1)
                    }
                }
            }
        }
    }
}
