package app.cast.ui

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import tv.soldefen.plex.model.Metadata
import ui.theme.AppColors

// State readers used by the card layouts, and the summary panel composable,
// which lays out a title, a subtitle, a summary and a navigation hint inside
// a focusable card.
object CardComposables {

    /**
     * These are unchecked casts. Null passes through, but a value of another type throws
     * ClassCastException.
     */
    fun metadataOf(state: MutableState<*>) = state.value as Metadata?

    fun stringOf(state: MutableState<*>) = state.value as String?

    fun bitmapOf(state: MutableState<*>) = state.value as Bitmap?

    fun listOf(state: MutableState<*>) = state.value as List<*>?

    fun selectedMetadataOf(state: MutableState<*>) = state.value as Metadata?

    /** Panneau de résumé indépendant, focusable côté Compose pour défiler avec les flèches. */
    @Composable
    fun summaryPanel(
        title: String,
        subtitle: String,
        summary: String,
    ) {
        val focus = remember { FocusRequester() }
        val scroll = rememberScrollState()
        val scope = rememberCoroutineScope()
        // requestFocus throws if the requester is not yet attached to a node. A failure is
        // swallowed here, which leaves the panel unfocused so the arrow keys do nothing. The
        // effect runs once each time the panel enters composition.
        LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
        // focusable() is placed last so that the requester and the key handler above it attach to
        // this focus target.
        Box(
            Modifier
                .fillMaxSize()
                .background(Color(0xD9000000))
                .focusRequester(focus)
                .onPreviewKeyEvent { event ->
                    // Up / down scroll the summary.
                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // Only KeyDown moves the text, so a held key scrolls again on each repeat.
                    // Other keys return false and pass on, which leaves Back free to close the
                    // panel.
                    when (event.key) {
                        Key.DirectionUp -> {
                            // Each press moves 120 px, with negative values going up. The scroll
                            // state stops at its ends.
                            scope.launch { scroll.animateScrollBy(-120f) }
                            // Returning true consumes the key so that focus does not leave the
                            // panel.
                            true
                        }
                        Key.DirectionDown -> {
                            scope.launch { scroll.animateScrollBy(120f) }
                            true
                        }
                        else -> false
                    }
                }.focusable(),
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 110.dp, vertical = 44.dp)
                    .background(AppColors.CARD, RoundedCornerShape(14.dp))
                    .border(1.dp, Color(0xFF3A4450), RoundedCornerShape(14.dp))
                    .padding(28.dp),
            ) {
                Text(
                    title,
                    color = AppColors.TEXT,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // A blank subtitle is skipped entirely rather than leaving an empty gap.
                if (!subtitle.isBlank()) {
                    Text(
                        subtitle,
                        color = AppColors.SUBTITLE,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(top = 4.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Text(
                    "RÉSUMÉ",
                    color = Color(0xFF9AA3AD),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(top = 14.dp),
                )
                // weight(1f) gives this column only the height left after the fixed texts, which
                // keeps the hint pinned at the bottom.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(scroll),
                ) {
                    Text(
                        if (summary.isBlank()) "Résumé indisponible." else summary,
                        color = Color(0xFFD5DBE2),
                        fontSize = 17.sp,
                        lineHeight = 25.sp,
                        modifier = Modifier.padding(top = 6.dp, end = 12.dp),
                    )
                }
                Text(
                    "Haut / bas : faire défiler    Retour : fermer",
                    color = Color(0xFF6F7A88),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }
        }
    }

}
