/*
 * Draws one focusable poster tile for a search grid. The image comes from the synchronous `thumb`
 * lookup first; when that lookup gives nothing, a background download from `coverUrl` fills the
 * same state, which triggers a redraw. The local focus state drives both the tile's border and the
 * colour of its label. `CinemaDensity` and `Int.toDp` turn pixel sizes meant for a 2x screen into
 * dp for the `width` and `height` arguments.
 */
package app.background

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.Metadata
import ui.theme.AppColors

/** The density the poster sizes in pixels are given for (a 1080p TV: 2 pixels a dp). */
val CinemaDensity = Density(2f)

/** [this] many pixels at [density], in dp. */
fun Int.toDp(density: Density): Dp = with(density) { this@toDp.toDp() }

/**
 * A poster of the search grid: the cached poster, else the one fetched from [coverUrl], else the
 * title's first letter; the title under it when [showLabel]. OK calls [onClick].
 */
@Composable
fun PosterTile(
    movie: Metadata,
    coverUrl: String?,
    thumb: (String, String) -> Bitmap?,
    width: Dp,
    height: Dp,
    showLabel: Boolean,
    onClick: () -> Unit,
) {
    // Keying on `ratingKey` and `thumb` reruns the lookup and resets the state when the tile shows
    // another item, so a reused tile does not keep the previous item's poster.
    val poster = remember(movie.ratingKey, movie.thumb) { mutableStateOf(thumb(movie.ratingKey, movie.thumb)) }
    // Keyed on `coverUrl` alone: a new URL cancels any running download and starts again. A
    // download happens only while the cached lookup has left the poster null.
    LaunchedEffect(coverUrl) {
        if (poster.value == null && coverUrl != null) {
            // The stream is read off the main thread. Any failure, such as a malformed URL or a
            // network error, becomes null through `runCatching`, and so does data `BitmapFactory`
            // cannot decode; in those cases the first-letter placeholder stays.
            poster.value = withContext(Dispatchers.IO) {
                runCatching { URL(coverUrl).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
        }
    }
    val focused = remember { mutableStateOf(false) }
    Column(
        Modifier.width(width)
            .onFocusChanged { focused.value = it.isFocused }
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyDown && (event.key == Key.Enter || event.key == Key.DirectionCenter)) {
                    // This fires only on `KeyDown`, so one press of OK or Enter gives one call.
                    // Returning true stops the key from reaching parent handlers.
                    onClick()
                    true
                } else {
                    // Arrow keys and all other keys return false, which leaves D-pad focus
                    // movement to the grid.
                    false
                }
            }
            .focusable(),
    ) {
        // Clipping before the background gives rounded corners. The border changes only drawing,
        // not layout, so focusing a tile never shifts the grid.
        Box(
            Modifier.size(width, height).clip(RoundedCornerShape(6.dp)).background(AppColors.surfaceVariant)
                .border(if (focused.value) 3.dp else 0.dp, if (focused.value) AppColors.focus else Color.Transparent, RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center,
        ) {
            val bitmap = poster.value
            if (bitmap != null) {
                // `Crop` fills the whole box and cuts off whatever overflows it, whatever the
                // poster's aspect ratio.
                Image(bitmap.asImageBitmap(), movie.title, Modifier.size(width, height), contentScale = ContentScale.Crop)
            } else {
                // An empty title gives an empty string here, so the box stays blank.
                Text(movie.title.take(1).uppercase(), color = AppColors.textSecondary, fontSize = 32.sp)
            }
        }
        if (showLabel) {
            // With one line and an ellipsis, every labelled tile has the same height.
            Text(
                movie.title, color = if (focused.value) AppColors.textPrimary else AppColors.textSecondary, fontSize = 12.sp,
                maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}
