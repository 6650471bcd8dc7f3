package app.cast.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.background.PosterCache
import app.plex.PlexClient
import app.ui.theme.AccentColor
import app.ui.theme.FocusBorderColor
import app.ui.theme.TextColor
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Focusable episode row: thumbnail with resume progress, then title, duration and summary,
 * and a watched badge at the end.
 */
@Composable
fun EpisodeCard(
    metadata: Metadata,
    plexClient: PlexClient,
    endpoint: ServerEndpoint,
    posterCache: PosterCache,
    focusRequester: FocusRequester?,
    onClick: () -> Unit,
    onWatchedChange: (Boolean) -> Unit,
) {
    val isFocused = remember { mutableStateOf(false) }
    // Keyed by ratingKey, so a local toggle survives recomposition and resets only when the card
    // shows another episode; later viewCount changes for the same episode are ignored.
    val watched = remember(metadata.ratingKey) { mutableStateOf(metadata.viewCount > 0) }
    val keyPressed = remember { mutableStateOf(false) }
    // Example: viewOffset 600000 with duration 2400000 gives a quarter-width bar; an offset past
    // the duration clamps to full width, and a zero duration skips the division.
    val duration = metadata.duration
    // Watched episodes show no resume bar.
    val progress = if (!watched.value && metadata.viewOffset > 0L && duration > 0L) {
        (metadata.viewOffset.toFloat() / duration).coerceIn(0f, 1f)
    } else {
        0f
    }
    val episode = metadata.index
    // An index of zero or below shows the bare title.
    val prefix = if (episode > 0) "E$episode  \u00b7  " else ""
    // The handler gets the State holders rather than their values, so it reads the current watched
    // flag without being rebuilt on each toggle.
    val keyHandler = remember(watched, onWatchedChange, onClick) {
        EpisodeCardKeyHandler(onWatchedChange, onClick, keyPressed, watched)
    }
    val borderColor = if (isFocused.value) FocusBorderColor else Color.Transparent

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { isFocused.value = it.isFocused }
            .onKeyEvent(keyHandler)
            .focusable(enabled = true, interactionSource = null)
            .border(2.dp, borderColor, RoundedCornerShape(6.dp))
            .background(Color(0xCC1C2128), RoundedCornerShape(6.dp))
            .padding(6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.size(150.dp, 84.dp).clip(RoundedCornerShape(4.dp))) {
            val thumb = metadata.thumb
            // 320x180 keeps roughly the 16:9 shape of the 150x84 box.
            val urls = plexClient.imageUrls(endpoint, thumb, 320, 180)
            drawPoster(posterCache, metadata.ratingKey, thumb, urls, Modifier.fillMaxSize())
            if (progress > 0f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(Color(0x99000000), RectangleShape)
                )
                // The fill is drawn after the dark track so it stacks on top of it.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth(progress)
                        .height(4.dp)
                        .background(AccentColor, RectangleShape)
                )
            }
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = prefix + metadata.title,
                color = if (isFocused.value) AccentColor else TextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            val durationText = TimeFormat.formatDuration(duration)
            // A blank duration leaves out the line and its top padding.
            if (durationText.isNotBlank()) {
                Text(
                    text = durationText,
                    modifier = Modifier.padding(top = 2.dp),
                    color = Color(0xFF9AA3AD),
                    fontSize = 12.sp,
                )
            }
            if (metadata.summary.isNotBlank()) {
                Text(
                    text = metadata.summary,
                    modifier = Modifier.padding(top = 3.dp),
                    color = Color(0xFFD5DBE2),
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
        if (watched.value) {
            Text(
                text = "Vu",
                modifier = Modifier.padding(end = 6.dp),
                color = AccentColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
