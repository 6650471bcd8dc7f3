package app.cast.ui

import android.graphics.Bitmap
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.background.PosterCache
import kotlinx.coroutines.launch
import ui.theme.AppColors

/**
 * Full-size backdrop: the trailer player (or the still bitmap) on the right side,
 * covered by a horizontal and a vertical fade into the surface color.
 */
@Composable
internal fun drawPreview(trailerUrl: String?, player: ExoPlayer, backdropBitmap: Bitmap?) {
    Box(modifier = Modifier.fillMaxSize()) {
        // A non-null trailerUrl only chooses the player over the bitmap; the URL itself is not
        // handed to the player here.
        if (trailerUrl != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxWidth(0.62f)
                    .fillMaxHeight()
            ) {
                // The factory runs once, and there is no update block, so a different player
                // passed later is not bound to the existing view.
                AndroidView(
                    factory = { context -> PlayerView(context).apply { this.player = player } },
                    modifier = Modifier.fillMaxSize()
                )
            }
        } else if (backdropBitmap != null) {
            Image(
                bitmap = backdropBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxWidth(0.62f)
                    .fillMaxHeight(),
                contentScale = ContentScale.Crop
            )
        }

        // The fades are drawn after the media so they cover it. The media fills the right 62%,
        // starting at 38% of the width. Everything up to 46% is opaque surface, which hides the
        // media's first 8%. The fade then reaches 0.88 alpha at 66% and 0.28 at 84%, and rises to
        // 0.42 at the edge.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0f to AppColors.SurfaceBase,
                    0.46f to AppColors.SurfaceBase,
                    0.66f to AppColors.SurfaceBase.copy(alpha = 0.88f),
                    0.84f to AppColors.SurfaceBase.copy(alpha = 0.28f),
                    1f to AppColors.SurfaceBase.copy(alpha = 0.42f)
                )
            )
        )

        // The top fades from 0.72 alpha to clear by 18% of the height. It stays clear to 72%, then
        // turns fully opaque at the bottom.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to AppColors.SurfaceBase.copy(alpha = 0.72f),
                    0.18f to Color.Transparent,
                    0.72f to Color.Transparent,
                    1f to AppColors.SurfaceBase
                )
            )
        )
    }
}

@Composable
internal fun drawCastList(
    cast: List<String>, client: PosterCache, thumbs: (String) -> Bitmap?, requester: FocusRequester,
    onOpen: (String) -> Unit, modifier: Modifier
) {
    // Reset whenever the cast list changes.
    val focusedIndex = remember(cast) { mutableIntStateOf(0) }

    Column(modifier = modifier) {
        Text(
            "DISTRIBUTION",
            modifier = Modifier.padding(bottom = 4.dp),
            color = Color(0xFF9AA3AD),
            fontSize = 11.sp,
            fontWeight = FontWeight.ExtraBold
        )

        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            itemsIndexed(cast) { index, name ->
                val thumb = thumbs(name)
                // The shared requester is attached only to the item at focusedIndex, so a focus
                // request lands on the cast member focused last, or on the first one after the
                // list changes. onFocusChanged moves the index, which moves the requester with it.
                Column(
                    modifier = Modifier
                        .then(
                            if (index == focusedIndex.intValue) Modifier.focusRequester(requester)
                            else Modifier
                        )
                        .onFocusChanged { if (it.isFocused) focusedIndex.intValue = index }
                        .clickable { onOpen(name) },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Without a bitmap only the name is shown, so that item is shorter than items
                    // with a thumbnail.
                    if (thumb != null) {
                        Image(
                            bitmap = thumb.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.size(54.dp).clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    }
                    Text(
                        name,
                        color = AppColors.TextSecondary,
                        fontSize = 10.sp
                    )
                }
            }
        }
    }
}

@Composable
internal fun drawInfoList(
    facts: ArrayList<Pair<String, String>>,
    requester: FocusRequester,
    modifier: Modifier,
    onNavigate: (String) -> Unit
) {
    Column(
        modifier = modifier
            .width(280.dp)
            .heightIn(max = 320.dp)
            .verticalScroll(rememberScrollState())
            .background(Color(0xF01C2128), RoundedCornerShape(8.dp))
            .border(1.dp, Color(0xFF3A4450), RoundedCornerShape(8.dp))
            .padding(vertical = 6.dp)
    ) {
        // Each pair is (label, value). The row shows the value, but onNavigate receives the label.
        // With an empty list no row takes the requester.
        facts.forEachIndexed { index, (label, value) ->
            // Only the first row takes the initial focus.
            drawInfoRow(value, if (index == 0) requester else null) { onNavigate(label) }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun drawInfoRow(label: String, initialFocusRequester: FocusRequester?, onClick: () -> Unit) {

    var isFocused by remember { mutableStateOf(false) }
    val relocation = remember { BringIntoViewRequester() }
    val coroutineScope = rememberCoroutineScope()

    Text(
        label,
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 3.dp)
            .then(
                if (initialFocusRequester != null) Modifier.focusRequester(initialFocusRequester)
                else Modifier
            )
            .bringIntoViewRequester(relocation)
            .onFocusChanged {
                // hasFocus is also true when a child holds focus, not only this node.
                isFocused = it.hasFocus
                // Keep the focused row visible inside the scrolling list.
                if (it.hasFocus) coroutineScope.launch { relocation.bringIntoView() }
            }
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    onClick()
                    true
                } else {
                    false
                }
            }
            .focusable()
            .fillMaxWidth()
            .background(
                if (isFocused) AppColors.GoldAccent else Color.Transparent,
                RoundedCornerShape(6.dp)
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (isFocused) AppColors.SurfaceBase else AppColors.TextSecondary,
        fontSize = 15.sp
    )
}

@Composable
internal fun drawTitleSubtitle(
    title: String, subtitle: String, onTextClick: () -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }

    // This block is activated only by keys. No click handler is attached, so touch does nothing.
    Column(
        modifier = Modifier
            .onFocusChanged { isFocused = it.hasFocus }
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    onTextClick()
                    true
                } else {
                    false
                }
            }
            .focusable()
            .border(
                2.dp,
                if (isFocused) AppColors.FocusBorder else Color.Transparent,
                RoundedCornerShape(6.dp)
            )
            .background(Color(0xCC1C2128), RoundedCornerShape(6.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        Text(
            title,
            color = Color(0xFF9AA3AD),
            fontSize = 11.sp
        )

        // Only the subtitle changes color on focus; the title keeps its fixed grey.
        Text(
            subtitle,
            color = if (isFocused) AppColors.GoldAccent else AppColors.TextSecondary,
            fontSize = 15.sp
        )
    }
}
