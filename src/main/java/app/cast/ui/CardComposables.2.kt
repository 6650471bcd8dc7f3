package app.cast.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import app.plex.PersonInfo
import app.background.PosterCache
import kotlinx.coroutines.launch
import ui.theme.AppColors

// Person detail screen: the portrait column on the left, the biography and the
// filmography grid on the right.
@Composable
fun PersonDetailContent(
    item: AudioTrack2,
    info: PersonInfo?,
    cache: PosterCache,
    thumbs: (String) -> String?,
) {
    val focusRequester = remember { FocusRequester() }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    // Focus is requested once, on first composition, so D-pad keys reach the onKeyEvent handler on
    // this Box without the user selecting anything first.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Keyed on info, so a newly loaded person always opens on the info.a text rather than keeping
    // the previous toggle.
    var wikiTried by remember(info) { mutableStateOf(false) }
    // The toggle is only offered when info.e is set and info.d has text. When this is false, OK
    // and Enter are ignored and the toggle button is not shown.
    val hasLinks = info != null && info.e && !info.d.isBlank()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xD9000000))
            .focusRequester(focusRequester)
            // Up / down scroll the biography, OK switches between the two sheets.
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.key) {
                    Key.DirectionUp -> {
                        // animateScrollBy works in pixels, not dp, so each press moves the
                        // biography by a fixed 200 px whatever the screen density.
                        scope.launch { scrollState.animateScrollBy(-200f) }
                        true
                    }
                    Key.DirectionDown -> {
                        scope.launch { scrollState.animateScrollBy(200f) }
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> if (hasLinks) {
                        wikiTried = !wikiTried
                        // The two texts can differ a lot in length, so the view jumps back to the
                        // top after a switch.
                        scope.launch { scrollState.scrollTo(0) }
                        true
                    } else {
                        // Returning false here, rather than true, lets OK reach other handlers
                        // when there is nothing to toggle.
                        false
                    }
                    else -> false
                }
            }
            .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 80.dp, vertical = 36.dp)
                .background(AppColors.background, RoundedCornerShape(14.dp))
                .border(1.dp, Color(0xFF3A4450), RoundedCornerShape(14.dp))
                .padding(24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                modifier = Modifier.width(180.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                drawRoleItem(item.a, 150, cache, thumbs, false)
                val r = item.a
                Text(r.b, color = AppColors.accent, fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 12.dp))
                if (!r.d.isBlank()) {
                    Text(r.d, color = AppColors.textSecondary, fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 4.dp))
                }
                Text(
                    text = if (item.b) "Invité de l'épisode" else "Distribution principale",
                    color = Color(0xFF9AA3AD), fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 8.dp),
                )

                if (hasLinks) {
                    Text(
                        text = if (wikiTried) "Fiche Wikipédia (OK)" else "Fiche officielle Plex (OK)",
                        color = AppColors.accent, fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(top = 12.dp)
                            .background(Color(0xFF26303B), RoundedCornerShape(8.dp))
                            .border(1.dp, AppColors.textSecondary, RoundedCornerShape(8.dp))
                            .clickable {
                                // This does the same as the OK key, so touch and remote stay in
                                // step.
                                wikiTried = !wikiTried
                                scope.launch { scrollState.scrollTo(0) }
                            }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                    )
                }
            }

            // weight(1f) gives this column the width left over after the 180 dp portrait and the
            // 24 dp gap. It shares scrollState with the key handler.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .verticalScroll(scrollState),
            ) {
                Text(
                    text = when {
                        !hasLinks -> "BIOGRAPHIE"
                        wikiTried -> "BIOGRAPHIE · PLEX"
                        else -> "BIOGRAPHIE · WIKIPÉDIA"
                    },
                    color = Color(0xFF9AA3AD), fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Order matters. A blank info.a shows the "unavailable" message even when info.d
                // has text.
                Text(
                    text = when {
                        info == null -> "Chargement…"
                        info.a.isBlank() -> "Biographie indisponible pour cet acteur."
                        // wikiTried alone is not enough. hasLinks is checked again so info.d is
                        // never shown when the toggle is disabled.
                        wikiTried && hasLinks -> info.d
                        else -> info.a
                    },
                    color = Color(0xFFD5DBE2),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    modifier = Modifier
                        .padding(top = 6.dp, end = 12.dp),
                )

                // The heading and grid are skipped while loading or when info.b is empty.
                if (info != null && info.b.isNotEmpty()) {
                    Text(
                        text = if (info.c) "DANS VOTRE BIBLIOTHÈQUE" else "ŒUVRES PRINCIPALES",
                        color = Color(0xFF9AA3AD), fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp),
                    )
                    // Filmography as rows of six cards.
                    val works = info.b
                    // For example, 14 works give rows of 6, 6 and 2. The last row is shorter and
                    // starts at the left.
                    for (rowOfWorks in works.chunked(6)) {
                        Row(
                            Modifier.padding(bottom = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            for (ww in rowOfWorks) {
                                renderWorkItem(ww, cache)
                            }
                        }
                    }
                }
                // The OK hint appears only when hasLinks is true, matching when OK actually does
                // something.
                Text(
                    text = if (hasLinks)
                        "Haut / bas : faire défiler    OK : changer de fiche    Retour : fermer"
                    else
                        "Haut / bas : faire défiler    Retour : fermer",
                    color = Color(0xFF6F7A88), fontSize = 11.sp,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }
        }
    }
}
