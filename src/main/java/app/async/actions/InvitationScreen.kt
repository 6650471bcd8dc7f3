/*
 * Shows a dimmed full-screen overlay that lists pending Plex invitations and offers two choices,
 * accept or later, driven only by remote or keyboard keys. invitationContent keeps a focus index
 * of 0 or 1 and requests focus on entry so that its Box receives key events, then maps those keys
 * to the onAccept and onLater callbacks. While accepting is true, keys are swallowed but ignored,
 * and a progress message replaces both buttons. optionButton draws one fixed-width label whose
 * colours follow whether it is the highlighted choice.
 */
@file:JvmName("InvitationScreenKt")
package app.async.actions

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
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
import app.plex.PlexInvite
import ui.theme.AppColors
import ui.theme.ThemedButtonStyles

/** Colour of the message shown while the invitations are being accepted. */
val acceptingColor = Color(0xFF5DD39E)

/**
 * Draws one 120dp-wide choice label; being selected switches the background to the accent colour
 * and the text to onAccent, and is also passed to the themed button style, so the highlight comes
 * from this flag and not from Compose focus.
 */
@Composable
fun optionButton(text: String, selected: Boolean) {
    val bg = if (selected) AppColors.accent else Color(0xFF2A333C)
    val content = if (selected) AppColors.onAccent else AppColors.textPrimary
    Text(
        text = text,
        fontSize = 15.sp, fontWeight = FontWeight.Bold,
        color = content,
        textAlign = TextAlign.Center,
        modifier = Modifier
            .width(120.dp)
            .let { ThemedButtonStyles.themedButtonDefault(it, bg, selected) }
            .padding(vertical = 8.dp),
    )
}

@Composable
fun invitationContent(
    invites: List<PlexInvite>,
    accepting: Boolean,
    onAccept: () -> Unit,
    onLater: () -> Unit,
) {
    // 0 means "Accepter" and 1 means "Plus tard"; it is remembered across recompositions but
    // starts again at 0 when the overlay re-enters composition.
    var focused by remember { mutableIntStateOf(0) }
    val focusRequester = remember { FocusRequester() }
    // Runs once per entry into composition; without it the Box would not hold focus, and
    // onKeyEvent would never receive keys.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xCC000000))
            .focusRequester(focusRequester)
            .onKeyEvent { ev ->
                if (ev.type == KeyEventType.KeyDown) {
                    if (!accepting) {
                        when (ev.key) {
                            // xor 1 flips between the two indices, so left and right both toggle:
                            // 0 becomes 1 and 1 becomes 0.
                            Key.DirectionLeft, Key.DirectionRight -> focused = focused xor 1
                            Key.DirectionCenter, Key.Enter -> if (focused == 0) onAccept() else onLater()
                            // Back acts like choosing "Plus tard".
                            Key.Back -> onLater()
                        }
                    }
                    // Every key-down is reported as handled, even an unmapped key or one pressed
                    // while accepting, so it does not reach handlers behind the overlay; key-up
                    // events return false and pass on.
                    true
                } else {
                    false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .width(520.dp)
                .background(AppColors.surface, RoundedCornerShape(10.dp))
                .border(1.dp, Color(0xFF3A4450), RoundedCornerShape(10.dp))
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The count appears only for two or more invitations; a single invitation and an empty
            // list both give the plain title.
            Text(
                text = if (invites.size > 1) "${invites.size} invitations Plex" else "Invitation Plex",
                color = AppColors.textPrimary,
                fontSize = 19.sp,
                fontWeight = FontWeight.ExtraBold,
            )

            // At most four invitations are listed, and the rest are summarised below. Each one is
            // labelled by name, with the email in parentheses only when the email is non-blank and
            // differs from the name.
            invites.take(4).forEach { inv ->
                val identifier = if (inv.email.isBlank() || inv.email == inv.name) {
                    inv.name
                } else {
                    "${inv.name} (${inv.email})"
                }
                Column(modifier = Modifier.padding(top = 6.dp)) {
                    // friend and home can both be true, and then both lines are shown.
                    if (inv.friend) {
                        Text(
                            text = "$identifier vous demande en ami.",
                            color = AppColors.textPrimary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    if (inv.home) {
                        // A blank server name falls back to a generic phrase instead of empty
                        // quotes.
                        val server = if (inv.serverName.isBlank()) "son serveur" else inv.serverName
                        // 0 libraries adds nothing, 1 gives " (1 bibliothèque)" and 3 gives " (3
                        // bibliothèques)".
                        val libs = if (inv.libraries > 0) {
                            " (${inv.libraries} bibliothèque${if (inv.libraries > 1) "s" else ""})"
                        } else {
                            ""
                        }
                        // When the friend line above already names the person, the share line
                        // starts without the name.
                        val from = if (inv.friend) "" else "$identifier "
                        Text(
                            text = "${from}propose de partager ses bibliothèques : serveur « $server »$libs.",
                            fontSize = 13.sp,
                            color = Color(0xFFC5CDD6),
                        )
                    }
                    // An invitation with neither flag still gets a generic line, so no entry shows
                    // up empty.
                    if (!inv.friend && !inv.home) {
                        Text(
                            text = "$identifier vous a envoyé une invitation.",
                            color = AppColors.textPrimary,
                            fontSize = 14.sp,
                        )
                    }
                }
            }
            // For example, 6 invitations list four and then show "… et 2 autre(s)".
            if (invites.size > 4) {
                Text(
                    text = "… et ${invites.size - 4} autre(s)",
                    fontSize = 12.sp,
                    color = Color(0xFFC5CDD6),
                )
            }

            Row(
                modifier = Modifier.padding(top = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This matches the key handler, which ignores keys while accepting, so no button
                // is shown that could not be chosen.
                if (accepting) {
                    Text(
                        text = "Acceptation en cours…",
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        color = acceptingColor,
                    )
                } else {
                    optionButton("Accepter", selected = focused == 0)
                    optionButton("Plus tard", selected = focused == 1)
                }
            }
        }
    }
}
