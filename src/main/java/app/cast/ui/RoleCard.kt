/*
 * Draws one poster card of a row and supplies focus modifiers for such cards. RoleCard loads its
 * picture on the IO dispatcher from the URLs that PlexClient builds for the thumb, and shows the
 * title's first letter until a bitmap arrives. Focus state draws the border, and OK or Enter key
 * events become a click or, when held, a long click. The helper functions control whether a card
 * can take focus, and the dynamic one also records the focused index in shared state before
 * calling back.
 */
package app.cast.ui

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.androidKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.background.PosterCache
import app.plex.PlexClient
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.ServerEndpoint
import ui.theme.AppColors

/**
 * A card of a lazy row of items: the picture at [thumb] from the server, the title under it. OK calls
 * [onClick]; a long OK calls [onLongClick] instead.
 */
@Composable
fun RoleCard(
    repository: PlexClient,
    endpoint: ServerEndpoint?,
    title: String,
    thumb: String,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    contentModifier: Modifier,
) {
    // Keyed on thumb, so a new thumb gets a fresh null state and shows the letter placeholder
    // until its load finishes.
    val picture = remember(thumb) { mutableStateOf<Bitmap?>(null) }
    // Restarts, cancelling the previous load, whenever endpoint or thumb changes; with no endpoint
    // or a blank thumb nothing loads and picture keeps its value.
    LaunchedEffect(endpoint, thumb) {
        if (endpoint != null && thumb.isNotBlank()) {
            picture.value = withContext(Dispatchers.IO) {
                // URLs are tried in order: runCatching swallows an exception and a null from
                // decodeStream also moves on, so the first decodable image wins, and if none
                // decodes picture is set back to null.
                repository.buildPhotoUrls(endpoint, thumb).firstNotNullOfOrNull { url ->
                    runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
                }
            }
        }
    }
    val focused = remember { mutableStateOf(false) }
    // Set by a long press, so the release that follows it does not also open the item.
    val held = remember { mutableStateOf(false) }
    Column(
        contentModifier.width(120.dp)
            .onFocusChanged {
                // focused follows every change, but onFocused runs only when the card gains focus.
                focused.value = it.isFocused
                if (it.isFocused) onFocused()
            }
            .onKeyEvent { event ->
                if (event.key != Key.DirectionCenter && event.key != Key.Enter) return@onKeyEvent false
                // Android keeps sending key-down repeats while OK is held and sets isLongPress on
                // them; held makes onLongClick run once per press, not once per repeat.
                if (event.type == KeyEventType.KeyDown && event.androidKeyEvent?.isLongPress == true && !held.value) {
                    held.value = true
                    onLongClick()
                } else if (event.type == KeyEventType.KeyUp) {
                    // The release opens the item only after a short press; held is cleared either
                    // way so the next press starts fresh.
                    if (!held.value) onClick()
                    held.value = false
                }
                // Both OK keys are consumed for every event type, so parents never see them; other
                // keys returned false above.
                true
            }
            .focusable(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier.size(120.dp, 180.dp).clip(RoundedCornerShape(6.dp)).background(AppColors.surfaceVariant)
                .border(if (focused.value) 3.dp else 0.dp, if (focused.value) AppColors.focus else Color.Transparent, RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center,
        ) {
            val bitmap = picture.value
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), title, Modifier.size(120.dp, 180.dp), contentScale = ContentScale.Crop)
            } else {
                // The placeholder is the title's first character uppercased; an empty title shows
                // nothing.
                Text(title.take(1).uppercase(), color = AppColors.textSecondary, fontSize = 28.sp)
            }
        }
        Text(title, color = AppColors.textSecondary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
    }
}

/** A card's focus: it takes [requester] when one is given, and can take the focus only when [enabled]. */
fun getFocusModifier(enabled: Boolean, requester: FocusRequester?, posterCache: PosterCache): Modifier =
    (if (requester != null) Modifier.focusRequester(requester) else Modifier).focusProperties { canFocus = enabled }

/**
 * A card's focus in a row that remembers its selection: focusing the card at [index] stores it in
 * [selectedState] and calls [onAction] with it.
 */
fun getDynamicFocusModifier(index: Int, enabled: Boolean, selectedState: MutableState<Int?>, onAction: (Int) -> Unit, posterCache: PosterCache): Modifier =
    Modifier.onFocusChanged {
        if (it.isFocused) {
            // Stored before onAction runs, so the callback already sees the new index; refocusing
            // the same card calls onAction again.
            selectedState.value = index
            onAction(index)
        }
    }.focusProperties { canFocus = enabled }
