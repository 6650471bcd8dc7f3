package app.cast.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.background.PosterCache
import app.plex.PersonWork
import tv.soldefen.plex.model.Metadata
import ui.theme.AppColors
import ui.theme.buttonSurface
import util.hasVideoStream

@Composable
fun WorkItem(work: PersonWork, cache: PosterCache) {
    // With no image paths the key is empty, and loadBitmap then skips the cache lookup.
    val imgKey = work.imagePaths.firstOrNull() ?: ""
    val bitmap = loadBitmap(cache, "work-${imgKey.hashCode()}", imgKey, work.imagePaths)
    Column(
        modifier = Modifier.width(92.dp),
    ) {
        Box(
            modifier = Modifier
                .size(92.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFF2A333C)),
        ) {
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // Darkens the lower half so the white title stays readable over the poster.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(
                        0.45f to Color.Transparent,
                        1f to Color(0xCC000000),
                    )),
            )
            Text(text = work.title, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold,
                lineHeight = 12.sp,
                modifier = Modifier.align(Alignment.BottomStart).padding(6.dp),
                maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // A year of zero or less is hidden.
        if (work.year > 0) {
            Text(text = work.year.toString(), color = Color(0xFF9AA3AD), fontSize = 11.sp,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 3.dp))
        }
    }
}

/**
 * Picks the main [Metadata] from a list that may include trailers and other extras.
 *  1. Among entries with extraType 10 or 11, prefer those with a video stream and take the
 *     one with the shortest positive duration.
 *  2. Otherwise the first entry with extraType 1 or whose type contains "trailer".
 */
fun selectPrimaryMetadata(rawExtras: List<Metadata>): Metadata? {
    // Entries with extraType 10 or 11 always win over trailers; the trailer rule runs only when
    // there are none.
    val candidates = rawExtras.filter { it.extraType == 11 || it.extraType == 10 }
    if (candidates.isNotEmpty()) {
        val withVideo = candidates.filter { it.hasVideoStream }
        // A non-positive duration is ranked as Long.MAX_VALUE, so any positive duration beats it.
        // If all are non-positive, minByOrNull keeps the first of them. An empty list returns
        // null.
        return withVideo.ifEmpty { candidates }
            .minByOrNull { if (it.duration > 0) it.duration else Long.MAX_VALUE }
    }
    return rawExtras.firstOrNull { e ->
        e.extraType == 1 || e.type.contains("trailer")
    }
}

@Composable
fun loadBitmap(
    cache: PosterCache,
    itemKey: String,
    itemTitle: String,
    fallbackUrls: List<String>,
): Bitmap? {
    // Keyed on both arguments, so a new key or title starts again from the cache and does not show
    // the old bitmap. A blank title skips the cache lookup.
    val bitmap = remember(itemKey, itemTitle) {
        mutableStateOf(if (itemTitle.isBlank()) null else cache.getCached(itemKey, itemTitle))
    }
    LaunchedEffect(itemKey, itemTitle) {
        // A cache hit needs no load; otherwise the loaded result replaces the null state.
        if (bitmap.value != null) return@LaunchedEffect
        bitmap.value = cache.load(itemKey, itemTitle, fallbackUrls)
    }
    return bitmap.value
}

/**
 * Seconds are truncated. Example: 3,725,000 ms is 62 minutes, giving "1 h 02"; 2,700,000 ms gives
 * "45 min".
 */
fun formatDuration(millis: Long): String {
    val minutes = (millis / 60000L).toInt()
    return if (minutes >= 60) {
        val h = minutes / 60
        val m = (minutes % 60).toString().padStart(2, '0')
        "$h h $m"
    } else "$minutes min"
}

@Composable
fun LabeledButton(
    label: String,
    focusRequester: FocusRequester? = null,
    enabled: Boolean = false,
    onClick: () -> Unit,
) {
    val focused = remember { mutableStateOf(false) }
    // Enabled takes priority over focus, so an enabled button keeps the same background when
    // focused.
    val bg = when {
        enabled -> AppColors.bgButton
        focused.value -> AppColors.bgButtonFocused
        else -> Color(0xFF2A333C)
    }
    val textColor = if (!enabled && !focused.value) AppColors.textSecondary else AppColors.textPrimary
    var base: Modifier = Modifier
    // Attached before focusable() so the requester reaches this element's focus target.
    if (focusRequester != null) {
        base = base.focusRequester(focusRequester)
    }
    Text(
        label,
        modifier = base
            .onFocusChanged { focused.value = it.isFocused }
            .onKeyEvent { e ->
                if (e.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only key-down counts. Left activates the button, and Down is consumed so focus
                // cannot move below it.
                when (e.key) {
                    Key.DirectionLeft -> { onClick(); true }
                    Key.DirectionDown -> true
                    else -> false
                }
            }
            .focusable()
            .buttonSurface(bg, focused.value)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        color = textColor,
        fontSize = 15.sp,
    )
}
