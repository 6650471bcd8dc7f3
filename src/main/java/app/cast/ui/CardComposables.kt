@file:JvmName("CardComposables")

package app.cast.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.androidKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Popup
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.background.PosterCache
import app.playback2.PlaybackSettings
import app.plex.PersonInfo
import app.plex.PersonWork
import app.plex.PlexClient
import app.settings.SeriesChoice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.RoleItem
import tv.soldefen.plex.model.ServerEndpoint
import ui.theme.AppColors
import ui.theme.buttonSurface
import ui.theme.screenBackground
import util.hasVideoStream

/**
 * Filmography card of a fixed 92 dp width. The work's first image path names the cache entry and
 * is also passed to the cache as the image identifier, and the whole images list serves as
 * fallback URLs. Until a bitmap arrives, the square shows only its background, the gradient and
 * the title.
 */
@Composable
fun WorkItem(work: PersonWork, cache: PosterCache) {
    // When the work has no images, the path is empty, so loadBitmap skips its cache lookup because
    // the title it gets is blank.
    val imgKey = work.images.firstOrNull() ?: ""
    // The key is built from the path's hashCode, so two works with the same first image share one
    // cache entry.
    val bitmap = loadBitmap(cache, "work-${imgKey.hashCode()}", imgKey, work.images)
    Column(
        modifier = Modifier.width(92.dp),
    ) {
        Box(
            modifier = Modifier
                .size(92.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(Color(0xFF2A333C)),
        ) {
            // No placeholder image is drawn while loading; the box background shows through
            // instead.
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // Drawn after the image so that it darkens only the lower part. It stays transparent
            // down to 45 % of the height and then fades to a mostly opaque black at the bottom,
            // which keeps the white title readable over any poster.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Brush.verticalGradient(
                        0.45f to Color.Transparent,
                        1f to Color(0xCC000000),
                    )),
            )
            // Pinned to the bottom-left over the gradient. Two lines at a 12 sp line height fit
            // the dark band, and longer titles end in an ellipsis.
            Text(text = work.title, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold,
                lineHeight = 12.sp,
                modifier = Modifier.align(Alignment.BottomStart).padding(6.dp),
                maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // A year of zero or less is treated as unknown, and no year line is drawn below the card.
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
    // Step 1 looks only at the two extraType values 10 and 11. An entry of any other type is
    // ignored here, even if it has video.
    val candidates = rawExtras.filter { it.extraType == 11 || it.extraType == 10 }
    if (candidates.isNotEmpty()) {
        // The video filter narrows the set, but when no candidate has a video stream the whole
        // candidate list is used instead, so step 1 always returns one of the candidates.
        val withVideo = candidates.filter { it.hasVideoStream }
        // Non-positive durations rank as Long.MAX_VALUE. For example, durations 0, 90 000 and 120
        // 000 pick the 90 000 entry. If every duration is 0, all tie and minByOrNull keeps the
        // first of them.
        return withVideo.ifEmpty { candidates }
            .minByOrNull { if (it.duration > 0) it.duration else Long.MAX_VALUE }
    }
    // Reached only when no entry has extraType 10 or 11. The type test is a case-sensitive
    // substring match, and the result is null when nothing matches, which includes an empty list.
    return rawExtras.firstOrNull { e ->
        e.extraType == 1 || e.type.contains("trailer")
    }
}

/**
 * Returns the cached bitmap at once when PosterCache holds one. Otherwise it returns null while a
 * load runs, and the loaded bitmap after the load callback has written it into remembered state
 * and triggered recomposition. itemKey names the cache entry; itemTitle and fallbackUrls go to the
 * cache as the image identifier and its URL list.
 */
@Composable
fun loadBitmap(
    cache: PosterCache,
    itemKey: String,
    itemTitle: String,
    fallbackUrls: List<String>,
): Bitmap? {
    // Keyed on both strings, so a new key or identifier starts from fresh state instead of showing
    // the previous item's image. A blank identifier skips the cache lookup and starts at null.
    val bitmap = remember(itemKey, itemTitle) {
        mutableStateOf(if (itemTitle.isBlank()) null else cache.getCachedBitmap(itemKey, itemTitle))
    }
    // Restarted with the same keys as the state above. A bitmap already found in the cache ends
    // the effect at once. Unlike drawPoster, a blank identifier still goes through loadImage here.
    LaunchedEffect(itemKey, itemTitle) {
        if (bitmap.value != null) return@LaunchedEffect
        // Each bitmap handed to the callback replaces the state value, so the calling composable
        // recomposes and draws it.
        cache.loadImage(itemKey, itemTitle, fallbackUrls) { bitmap.value = it }
    }
    return bitmap.value
}

/**
 * D-pad text button. Only a key-down of DirectionCenter or Enter calls onClick and is consumed;
 * every other key returns false and passes on to the parents, so normal focus movement keeps
 * working. The enabled flag only picks colours and never blocks onClick. An enabled button keeps
 * bgButton whether focused or not, while a disabled one switches to bgButtonFocused when focused.
 * The text is dimmed only when the button is both disabled and unfocused.
 */
@Composable
fun LabeledButton(
    label: String,
    focusRequester: FocusRequester? = null,
    enabled: Boolean = false,
    onClick: () -> Unit,
) {
    // Local focus flag, set by onFocusChanged and read by both colour choices and by
    // buttonSurface.
    val focused = remember { mutableStateOf(false) }
    val bg = when {
        enabled -> AppColors.bgButton
        focused.value -> AppColors.bgButtonFocused
        else -> Color(0xFF2A333C)
    }
    val textColor = if (!enabled && !focused.value) AppColors.textSecondary else AppColors.textPrimary
    // The requester is placed first in the chain so that requestFocus on it reaches the focusable
    // declared further down the same chain.
    var base: Modifier = Modifier
    if (focusRequester != null) {
        base = base.focusRequester(focusRequester)
    }
    Text(
        label,
        modifier = base
            .onFocusChanged { focused.value = it.isFocused }
            .onKeyEvent { e ->
                if (e.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only key-down counts. OK activates the button; Down moves focus on, to the
                // seasons below the series buttons.
                when (e.key) {
                    // Consuming the key-down keeps outer handlers from acting on it. The matching
                    // key-up is not handled here and bubbles on to the parents.
                    Key.DirectionCenter, Key.Enter -> { onClick(); true }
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

// Person detail screen: the portrait column on the left, the biography and the
// filmography grid on the right.
@Composable
fun PersonDetailContent(
    item: CastEntry,
    info: PersonInfo?,
    cache: PosterCache,
    thumbs: (String) -> List<String>,
) {
    // The outer box takes focus on first composition, so the D-pad keys below reach this overlay
    // and not the page behind it.
    val focusRequester = remember { FocusRequester() }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Keyed on info, so a new PersonInfo starts back on the first sheet. This includes the one
    // that replaces null once loading finishes.
    var wikiTried by remember(info) { mutableStateOf(false) }
    // Two sheets exist only when info came from Wikipedia and has a non-blank alternative text.
    // Without them, OK is not consumed, no switch button is drawn and the header carries no source
    // suffix.
    val hasLinks = info != null && info.fromWikipedia && !info.altBio.isBlank()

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
                        // Runs in a coroutine because animateScrollBy suspends. Each press moves
                        // 200 px, and the scroll state clamps at both ends.
                        scope.launch { scrollState.animateScrollBy(-200f) }
                        true
                    }
                    Key.DirectionDown -> {
                        scope.launch { scrollState.animateScrollBy(200f) }
                        true
                    }
                    Key.DirectionCenter, Key.Enter -> if (hasLinks) {
                        // Switching sheets also jumps back to the top, since the other text can be
                        // shorter than the current scroll position.
                        wikiTried = !wikiTried
                        scope.launch { scrollState.scrollTo(0) }
                        true
                    } else {
                        // Returning false lets OK reach outer handlers when there is only one
                        // sheet.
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
                // 150 is the portrait size in dp. The portrait is drawn unfocused because this
                // overlay keeps focus on its outer box.
                drawRoleItem(item.role, 150, cache, thumbs, false)
                val r = item.role
                Text(r.tag, color = AppColors.accent, fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 12.dp))
                if (!r.role.isBlank()) {
                    Text(r.role, color = AppColors.textSecondary, fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 4.dp))
                }
                // The guest flag of the cast entry chooses between the episode-guest label and the
                // main-cast label.
                Text(
                    text = if (item.guest) "Invité de l'épisode" else "Distribution principale",
                    color = Color(0xFF9AA3AD), fontSize = 11.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(top = 8.dp),
                )

                // Same toggle as the OK key, for pointer clicks. The label text follows wikiTried.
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
                                wikiTried = !wikiTried
                                scope.launch { scrollState.scrollTo(0) }
                            }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                    )
                }
            }

            // Takes the remaining width and scrolls with the shared scrollState, which the key
            // handler on the outer box drives.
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
                // The checks run in order. While info is null, a loading text shows. A blank bio
                // gives the unavailable text even when altBio is filled, so the second sheet is
                // only readable when bio is non-blank. For example, hasLinks true, wikiTried true
                // and a non-blank bio show altBio.
                Text(
                    text = when {
                        info == null -> "Chargement…"
                        info.bio.isBlank() -> "Biographie indisponible pour cet acteur."
                        wikiTried && hasLinks -> info.altBio
                        else -> info.bio
                    },
                    color = Color(0xFFD5DBE2),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    modifier = Modifier
                        .padding(top = 6.dp, end = 12.dp),
                )

                // worksInLibrary changes only the section header; the works are drawn the same way
                // in both cases.
                if (info != null && info.works.isNotEmpty()) {
                    Text(
                        text = if (info.worksInLibrary) "DANS VOTRE BIBLIOTHÈQUE" else "ŒUVRES PRINCIPALES",
                        color = Color(0xFF9AA3AD), fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = 18.dp, bottom = 8.dp),
                    )
                    // Filmography as rows of six cards.
                    val works = info.works
                    // chunked(6) makes rows of at most six cards. For example, 14 works give rows
                    // of 6, 6 and 2, and the short last row stays left-aligned.
                    for (rowOfWorks in works.chunked(6)) {
                        Row(
                            Modifier.padding(bottom = 10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            for (ww in rowOfWorks) {
                                WorkItem(ww, cache)
                            }
                        }
                    }
                }
                // The OK hint appears only when the key handler above would act on OK.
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

/**
 * Full-size backdrop: the trailer player (or the still bitmap) on the right side,
 * covered by a horizontal and a vertical fade into the surface color.
 */
@Composable
internal fun drawPreview(trailerUrl: String?, player: ExoPlayer, backdropBitmap: Bitmap?) {
    Box(modifier = Modifier.fillMaxSize()) {
        // A non-null trailerUrl wins even when a bitmap exists. The URL text itself is not read
        // here, so the given player must already have its media item.
        if (trailerUrl != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxWidth(0.62f)
                    .fillMaxHeight()
            ) {
                // The factory runs once per view, so the PlayerView is bound to the player given
                // at creation. A different player passed in a later composition is not attached.
                AndroidView(
                    factory = { context -> PlayerView(context).apply { this.player = player } },
                    modifier = Modifier.fillMaxSize()
                )
            }
        } else if (backdropBitmap != null) {
            // The still image fills the same right-hand 62 % as the video, cropped to cover it.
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

        // Horizontal fade: the solid surface colour covers the left 46 %, where the text column
        // sits. It eases to 88 % opacity at 66 % and to 28 % at 84 %, then rises to 42 % at the
        // right edge.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    0f to AppColors.background,
                    0.46f to AppColors.background,
                    0.66f to AppColors.background.copy(alpha = 0.88f),
                    0.84f to AppColors.background.copy(alpha = 0.28f),
                    1f to AppColors.background.copy(alpha = 0.42f)
                )
            )
        )

        // Vertical fade over the horizontal one. The top 18 % is darkened, the middle stays clear,
        // and from 72 % down it fades to a solid bottom edge.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to AppColors.background.copy(alpha = 0.72f),
                    0.18f to Color.Transparent,
                    0.72f to Color.Transparent,
                    1f to AppColors.background
                )
            )
        )
    }
}

/**
 * Horizontal row of cast names, each with a round thumbnail when the thumbs lambda returns a
 * bitmap; clicking a card passes its name to onOpen. Only the card at focusedIndex carries the
 * requester, so requesting focus lands on the card that last had focus, or on the first card after
 * the list changes.
 */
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

        // LazyRow composes only the cards in view, so the requester is attached only while the
        // focused index is among them.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            itemsIndexed(cast) { index, name ->
                val thumb = thumbs(name)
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
                        color = AppColors.textSecondary,
                        fontSize = 10.sp
                    )
                }
            }
        }
    }
}

/**
 * Scrollable picker capped at 320 dp high. Each pair is destructured as (label, value): value is
 * the text shown in the row, and label is what onNavigate receives. MediaDetailScreen therefore
 * passes (id, name) pairs and gets the chosen id back.
 */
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
        facts.forEachIndexed { index, (label, value) ->
            // Only the first row takes the initial focus.
            drawInfoRow(value, if (index == 0) requester else null) { onNavigate(label) }
        }
    }
}

/**
 * Row for drawInfoList. It takes the accent background while focused, fires onClick on the key-up
 * of DirectionCenter or Enter, and asks the enclosing verticalScroll to reveal it whenever it
 * gains focus.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun drawInfoRow(label: String, initialFocusRequester: FocusRequester?, onClick: () -> Unit) {

    var isFocused by remember { mutableStateOf(false) }
    // The requester needs the bringIntoViewRequester modifier further down, and a coroutine scope
    // because bringIntoView suspends.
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
                // Uses hasFocus, so focus on this node or a child counts as focused.
                isFocused = it.hasFocus
                // Keep the focused row visible inside the scrolling list.
                if (it.hasFocus) coroutineScope.launch { relocation.bringIntoView() }
            }
            .onKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp &&
                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                ) {
                    // Consumed only for the confirm keys on key-up; arrow keys fall through so
                    // focus can move between rows.
                    onClick()
                    true
                } else {
                    false
                }
            }
            .focusable()
            .fillMaxWidth()
            .background(
                if (isFocused) AppColors.accent else Color.Transparent,
                RoundedCornerShape(6.dp)
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (isFocused) AppColors.background else AppColors.textSecondary,
        fontSize = 15.sp
    )
}

/**
 * Two-line option chip: a small grey title above the current value. The value turns
 * accent-coloured and a border appears while the chip is focused, and onTextClick fires on the
 * key-up of OK or Enter. In MediaDetailScreen each chip opens its own picker.
 */
@Composable
internal fun drawTitleSubtitle(
    title: String, subtitle: String, onTextClick: () -> Unit
) {
    var isFocused by remember { mutableStateOf(false) }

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
                if (isFocused) AppColors.focusBorder else Color.Transparent,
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

        Text(
            subtitle,
            color = if (isFocused) AppColors.accent else AppColors.textSecondary,
            fontSize = 15.sp
        )
    }
}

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
    // Focus flag for the border and the title colour.
    val isFocused = remember { mutableStateOf(false) }
    // Seeded from viewCount and keyed on ratingKey, so a card reused for another episode does not
    // keep the previous episode's watched flag. The same state object is handed to
    // PlayerKeyHandler, so changes made there show in the badge and the resume bar.
    val watched = remember(metadata.ratingKey) { mutableStateOf(metadata.viewCount > 0) }
    val keyPressed = remember { mutableStateOf(false) }
    // Used for the resume bar and the duration text. For example, a viewOffset of 600 000 and a
    // duration of 2 400 000 give 0.25, a quarter-width bar. A zero duration gives 0 and no bar,
    // and coerceIn caps an offset past the end at 1.
    val duration = metadata.duration
    // Watched episodes show no resume bar.
    val progress = if (!watched.value && metadata.viewOffset > 0L && duration > 0L) {
        (metadata.viewOffset.toFloat() / duration).coerceIn(0f, 1f)
    } else {
        0f
    }
    val episode = metadata.index
    // An episode index of 3 puts "E3  ·  " before the title; an index of 0 or less adds nothing.
    val prefix = if (episode > 0) "E$episode  \u00b7  " else ""
    // Remembered on the watched state and both callbacks, so a change to any of them builds a new
    // handler that uses the current values.
    val keyHandler = remember(watched, onWatchedChange, onClick) {
        PlayerKeyHandler(1, onClick, keyPressed, watched as MutableState<Any?>, onWatchedChange)
    }
    val borderColor = if (isFocused.value) AppColors.focusBorder else Color.Transparent

    // The requester comes before focusable, and the border and padding come after it, so a focus
    // request and the focus border both cover the whole row.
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
            // Thumbnails are requested as 320 by 180 transcodes. drawPoster uses ratingKey as the
            // cache key and skips loading when thumb is blank.
            val urls = plexClient.buildTranscodedPhotoUrls(endpoint, thumb, 320, 180)
            drawPoster(posterCache, metadata.ratingKey, thumb, urls, Modifier.fillMaxSize())
            // Two stacked bars at the bottom edge: a dark full-width track, then the accent bar at
            // the progress fraction of the width.
            if (progress > 0f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(Color(0x99000000), RectangleShape)
                )
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth(progress)
                        .height(4.dp)
                        .background(AppColors.accent, RectangleShape)
                )
            }
        }
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = prefix + metadata.title,
                color = if (isFocused.value) AppColors.accent else AppColors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // formatDuration can return blank text, in which case the line is left out.
            val durationText = formatDuration(duration)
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
        // The badge follows the local watched state, so a toggle through the key handler shows at
        // once.
        if (watched.value) {
            Text(
                text = "Vu",
                modifier = Modifier.padding(end = 6.dp),
                color = AppColors.accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}


    /**
     * Full-screen detail page: silent preview video and theme music behind an info column,
     * with the action buttons and the track options along the bottom.
     */
    @Composable
    fun MediaDetailScreen(
        metadata: Metadata,
        client: PlexClient,
        endpoint: ServerEndpoint,
        settings: PlaybackSettings,
        onPlay: (Metadata, Long, String, String?, String?) -> Unit,
        onTrailers: (Metadata) -> Unit,
        onClose: () -> Unit,
        footerText: String,
        trailerUrl: String? = null,
        themeUrl: String? = null,
        trackPreference: SeriesChoice? = null,
        musicVolume: Float,
        imageLoader: PosterCache?,
        language: String?,
    ) {
        // Used to build the two ExoPlayer instances below.
        val context = LocalContext.current
        // The cast list, the opened cast member and that person's details are keyed on ratingKey,
        // so they reset when the page shows another item.
        var cast by remember(metadata.ratingKey) { mutableStateOf<List<CastEntry>>(emptyList()) }
        var selectedCast by remember(metadata.ratingKey) { mutableStateOf<CastEntry?>(null) }
        var castDetails by remember(metadata.ratingKey) { mutableStateOf<PersonInfo?>(null) }
        // Shared with the cast cards, and used to bring focus back to the cast row after the
        // person panel closes.
        val castFocus = remember { FocusRequester() }
        var showSummary by remember(metadata.ratingKey) { mutableStateOf(false) }
        var summaryFocused by remember { mutableStateOf(false) }
        val summaryFocus = remember { FocusRequester() }
        // Records that the overlay was really shown, so the restore below runs only after a close.
        // It does not run on first composition, when showSummary starts false.
        var summaryOpened by remember { mutableStateOf(false) }
        // Focus goes back to the summary once its overlay has been closed.
        LaunchedEffect(showSummary) {
            if (showSummary) {
                summaryOpened = true
            } else if (summaryOpened) {
                summaryOpened = false
                summaryFocus.requestFocus()
            }
        }
        // Turns an image path into candidate URLs for the cast cards and the person panel.
        val imageUrl: (String) -> List<String> = { path -> client.buildPhotoUrls(endpoint, path) }
        LaunchedEffect(selectedCast) {
            // Cleared first so the panel shows its loading text and not the previous person's
            // details. A failed fetch also ends at null.
            castDetails = null
            val member = selectedCast ?: return@LaunchedEffect
            // runCatching turns any failure into null, and a null language is sent as an empty
            // string.
            castDetails = withContext(Dispatchers.IO) { runCatching { client.getPersonDetails(endpoint, member.role, language.orEmpty()) }.getOrNull() }
        }
        var castOpened by remember { mutableStateOf(false) }
        // Focus goes back to the cast row once the cast panel has been closed.
        LaunchedEffect(selectedCast) {
            // This second effect on selectedCast runs next to the details fetch and handles focus
            // only.
            if (selectedCast != null) {
                castOpened = true
            } else if (castOpened) {
                castOpened = false
                castFocus.requestFocus()
            }
        }
        // Starts as the passed metadata and is replaced by the full fetch. All text, options and
        // buttons below read this value.
        var currentMetadata by remember(metadata.ratingKey) { mutableStateOf(metadata) }
        var watched by remember(metadata.ratingKey) { mutableStateOf(metadata.viewCount > 0) }
        var previewUrl by remember(metadata.ratingKey) { mutableStateOf<String?>(null) }
        var themeMusicUrl by remember(metadata.ratingKey) { mutableStateOf<String?>(null) }
        // Not keyed on the item, so a setWatched message stays visible after the page switches
        // items.
        var statusMessage by remember { mutableStateOf("") }
        // Recomputed on every recomposition from currentMetadata, so the options change once the
        // full metadata arrives.
        val resolutionOptions = currentMetadata.getResolutionOptions()
        val audioOptions = currentMetadata.getAudioLanguageOptions()
        val subtitleOptions = buildTrackOptions(currentMetadata)
        // Defaults to the key "native", which shows as "Native" when no option carries that key.
        var resolution by remember(metadata.ratingKey) { mutableStateOf("native") }
        // A saved audio choice is only kept when this item still offers it.
        var audio by remember(metadata.ratingKey, audioOptions) {
            // For example, a saved audio key is kept only when some option's first value equals
            // it; otherwise the preferred language from settings is resolved on this item. Because
            // the state is keyed on audioOptions, the choice is worked out again when the options
            // change after the full load, replacing any earlier pick.
            val saved = trackPreference?.audio?.takeIf { key -> audioOptions.any { it.first == key } }
            mutableStateOf(saved ?: currentMetadata.resolvePreferredLanguage(settings.audioLanguage))
        }
        // With a saved series choice, the track is looked up by its language and forced flag;
        // otherwise it comes from the subtitle language in settings. Like audio, it is keyed on
        // the options and worked out again when they change.
        var subtitle by remember(metadata.ratingKey, subtitleOptions) {
            mutableStateOf(
                if (trackPreference != null) {
                    currentMetadata.findTrackIdForLanguage(
                        trackPreference.subtitleLanguage,
                        trackPreference.subtitleForced,
                    )
                } else {
                    currentMetadata.resolvePreferredTrackId(settings.subtitleLanguage)
                }
            )
        }
        // Name of the open picker: "resolution", "audio" or "subs", or null when none is open. The
        // key handler, the focus effect and the picker block all read it.
        var openOption by remember(metadata.ratingKey) { mutableStateOf<String?>(null) }
        val playFocus = remember { FocusRequester() }
        val pickerFocus = remember { FocusRequester() }
        // A listener with no overrides, added to both players.
        val playerListener = object : Player.Listener {}
        // Preview video: silent and looping, created once while this composable stays in
        // composition.
        val previewPlayer = remember {
            ExoPlayer.Builder(context).build().apply {
                volume = 0f
                repeatMode = Player.REPEAT_MODE_ONE
                addListener(playerListener)
            }
        }
        // Theme music plays once. The volume setting is squared, so 0.5 plays at 0.25 and 0.8 at
        // 0.64.
        val musicPlayer = remember {
            ExoPlayer.Builder(context).build().apply {
                volume = musicVolume * musicVolume
                repeatMode = Player.REPEAT_MODE_OFF
                addListener(playerListener)
            }
        }
        // Keeps the squared volume in step when the setting changes while the page is open.
        LaunchedEffect(musicVolume) {
            musicPlayer.volume = musicVolume * musicVolume
        }
        // Both players are released together when this composable leaves composition and are not
        // used after that.
        DisposableEffect(previewPlayer, musicPlayer) {
            onDispose {
                previewPlayer.release()
                musicPlayer.release()
            }
        }
        // If the full fetch returns null, the metadata that was passed in is kept. A themeUrl
        // argument takes precedence over the server lookup. The preview only uses trailerUrl, which
        // may come after the page opens: the load waits for it.
        val latestTrailerUrl by rememberUpdatedState(trailerUrl)
        // Runs once per ratingKey, step by step: full metadata, watched flag, cast, theme URL,
        // then a wait for the trailer URL. If trailerUrl stays null, the effect stays suspended at
        // the last step, with the earlier results already on screen.
        LaunchedEffect(metadata.ratingKey) {
            // A failing fetch and a null result both fall back to the metadata that was passed in.
            val loaded = withContext(Dispatchers.IO) { runCatching { client.getMetadata(endpoint, metadata.ratingKey) }.getOrNull() } ?: metadata
            currentMetadata = loaded
            watched = loaded.viewCount > 0
            // The cast is loaded from the full metadata, after the watched flag has been set.
            cast = withContext(Dispatchers.IO) { client.loadCast(endpoint, loaded) }
            // A themeUrl from the caller wins; otherwise withToken builds the URL from the
            // server's theme path.
            themeMusicUrl = themeUrl ?: client.withToken(endpoint, loaded.theme)
            // snapshotFlow reads the latest trailerUrl through rememberUpdatedState, so a value
            // the caller sets after opening is seen. first suspends until that value is non-null.
            previewUrl = snapshotFlow { latestTrailerUrl }.first { it != null }
        }
        // The preview starts only once a URL exists, and a later URL replaces the media item.
        LaunchedEffect(previewUrl) {
            val url = previewUrl ?: return@LaunchedEffect
            previewPlayer.setMediaItem(MediaItem.fromUri(url))
            previewPlayer.prepare()
            previewPlayer.play()
        }
        // Same pattern for the theme music, which plays once because of REPEAT_MODE_OFF.
        LaunchedEffect(themeMusicUrl) {
            val url = themeMusicUrl ?: return@LaunchedEffect
            musicPlayer.setMediaItem(MediaItem.fromUri(url))
            musicPlayer.prepare()
            musicPlayer.play()
        }
        // Initial focus goes to the play or resume button.
        LaunchedEffect(Unit) {
            playFocus.requestFocus()
        }
        // Also runs on first composition and then focuses play as well. When a picker closes,
        // focus returns to the play button, not to the chip that opened the picker.
        LaunchedEffect(openOption) {
            if (openOption != null) {
                pickerFocus.requestFocus()
            } else {
                playFocus.requestFocus()
            }
        }
        val yearText = if (currentMetadata.year > 0) currentMetadata.year.toString() else ""
        // Blank parts are dropped. A year of 0 leaves only the duration, and with both missing the
        // line is empty and not drawn.
        val metaLine = listOf(yearText, formatDuration(currentMetadata.duration))
            .filterNot { it.isBlank() }
            .joinToString("   ")
        val badges = DetailFormat.badges(currentMetadata)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .screenBackground()
                .onKeyEvent { event ->
                    // Back closes the open picker or overlay first, the page last.
                    if (event.type != KeyEventType.KeyUp || event.key != Key.Back) {
                        return@onKeyEvent false
                    }
                    when {
                        // Checked in order, one layer per Back press. For example, with a picker
                        // open over the summary overlay, the first Back closes only the picker and
                        // the second closes the summary. Only the key-up of Back is handled, and
                        // it is always consumed.
                        openOption != null -> openOption = null
                        showSummary -> showSummary = false
                        selectedCast != null -> selectedCast = null
                        else -> onClose()
                    }
                    true
                },
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // Same layout as drawPreview, but the view hides the player controls and nothing
                // is drawn before a preview URL exists.
                if (previewUrl != null) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .fillMaxWidth(0.62f)
                            .fillMaxHeight(),
                    ) {
                        AndroidView(
                            factory = { ctx ->
                                PlayerView(ctx).apply {
                                    player = previewPlayer
                                    useController = false
                                }
                            },
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.horizontalGradient(
                                0f to AppColors.background,
                                0.46f to AppColors.background,
                                0.66f to AppColors.background.copy(alpha = 0.88f),
                                0.84f to AppColors.background.copy(alpha = 0.28f),
                                1f to AppColors.background.copy(alpha = 0.42f),
                            )
                        ),
                )
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                0f to AppColors.background.copy(alpha = 0.72f),
                                0.18f to Color.Transparent,
                                0.72f to Color.Transparent,
                                1f to AppColors.background,
                            )
                        ),
                )
                // The text column takes 56 % of the width, inside the opaque part of the
                // horizontal fade. Its 88 dp bottom padding keeps it clear of the button row.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.56f)
                        .fillMaxHeight()
                        .padding(start = 36.dp, top = 28.dp, end = 16.dp, bottom = 88.dp),
                ) {
                    Text(
                        text = currentMetadata.title,
                        color = AppColors.textPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // For an episode, the show title and a code such as "S2 E5" are joined by a
                    // middle dot, and a missing season or episode number drops the code. Other
                    // types use the tagline.
                    val subtitleLine = if (currentMetadata.type == "episode") {
                        listOf(
                            currentMetadata.grandparentTitle,
                            if (currentMetadata.parentIndex > 0 && currentMetadata.index > 0) {
                                "S${currentMetadata.parentIndex} E${currentMetadata.index}"
                            } else {
                                ""
                            },
                        )
                            .filterNot { it.isBlank() }
                            .joinToString("  \u00B7  ")
                    } else {
                        currentMetadata.tagline
                    }
                    if (subtitleLine.isNotBlank()) {
                        Text(
                            text = subtitleLine,
                            modifier = Modifier.padding(top = 6.dp),
                            color = Color(0xFFC5CDD6),
                            fontSize = 16.sp,
                            maxLines = 2,
                        )
                    }
                    if (metaLine.isNotBlank()) {
                        Text(
                            text = metaLine,
                            modifier = Modifier.padding(top = 10.dp),
                            color = AppColors.textPrimary,
                            fontSize = 16.sp,
                        )
                    }
                    if (badges.isNotEmpty()) {
                        Text(
                            text = badges.joinToString("    "),
                            modifier = Modifier.padding(top = 8.dp),
                            color = AppColors.accent,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    val credits = DetailFormat.credits(currentMetadata)
                    if (credits.isNotBlank()) {
                        Text(
                            text = credits,
                            modifier = Modifier.padding(top = 8.dp),
                            color = AppColors.textPrimary,
                            fontSize = 15.sp,
                        )
                    }
                    // Always drawn; the three parts are joined with four spaces even when one of
                    // them is empty.
                    Text(
                        text = DetailFormat.videoInfo(currentMetadata) + "    " +
                            DetailFormat.audioInfo(currentMetadata) + "    " +
                            DetailFormat.fileInfo(currentMetadata),
                        modifier = Modifier.padding(top = 8.dp),
                        color = AppColors.textPrimary,
                        fontSize = 15.sp,
                    )
                    val description = currentMetadata.summary
                    // The summary is focusable so that OK can open it in full. Its border appears
                    // only while it holds focus.
                    Text(
                        text = if (description.isBlank()) "Résumé indisponible." else description,
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .focusRequester(summaryFocus)
                            .onFocusChanged { summaryFocused = it.isFocused }
                            .onKeyEvent { event ->
                                // Confirming on the summary opens it in full.
                                if (event.type == KeyEventType.KeyUp &&
                                    (event.key == Key.DirectionCenter || event.key == Key.Enter)
                                ) {
                                    showSummary = true
                                    true
                                } else {
                                    false
                                }
                            }
                            .then(
                                if (summaryFocused) {
                                    Modifier.border(2.dp, AppColors.focusBorder, RoundedCornerShape(6.dp))
                                } else {
                                    Modifier
                                }
                            )
                            .padding(horizontal = 6.dp, vertical = 4.dp)
                            .focusable(),
                        color = Color(0xFFD5DBE2),
                        fontSize = 15.sp,
                        lineHeight = 20.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = if (cast.isNotEmpty() && imageLoader != null) 3 else 6,
                    )
                    // The cast row needs both a non-empty cast and an image loader. With the row
                    // shown, the summary gets 3 lines; otherwise it gets 6.
                    if (cast.isNotEmpty() && imageLoader != null) {
                        // Index of the cast card that holds castFocus, reset to 0 when the cast
                        // changes.
                        val castIndex = remember(cast) { mutableIntStateOf(0) }
                        LazyRow(Modifier.padding(top = 12.dp)) {
                            // CastItemContent returns a function that is called at once with this
                            // item scope and the index. Choosing a member sets selectedCast, which
                            // opens the person panel.
                            items(cast.size) { index ->
                                CastItemContent(
                            cast,
                            cast,
                            castFocus,
                                    castIndex,
                            { member -> selectedCast = member },
                                    imageLoader,
                                    imageUrl,
                                )(this, index)
                            }
                        }
                    }
                    // The caller's footerText takes precedence over the local status message.
                    if (footerText.isNotBlank() || statusMessage.isNotBlank()) {
                        Text(
                            text = if (footerText.isBlank()) statusMessage else footerText,
                            modifier = Modifier.padding(top = 8.dp),
                            color = Color(0xFF9AA3AD),
                            fontSize = 13.sp,
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(horizontal = 36.dp, vertical = 22.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Items watched for at least 30 s offer resuming besides starting over.
                if (currentMetadata.viewOffset >= 30_000L) {
                    // With 30 000 ms or more watched, this button resumes from the offset and the
                    // round button next to it starts from 0; below that, a single play button
                    // starts from 0. Every call passes the current resolution, audio and subtitle
                    // choices.
                    LabeledButton("Reprendre à " + formatDuration(currentMetadata.viewOffset), playFocus, true) {
                        onPlay(currentMetadata, currentMetadata.viewOffset, resolution, audio, subtitle)
                    }
                    drawToggleButton {
                        onPlay(currentMetadata, 0L, resolution, audio, subtitle)
                    }
                } else {
                    LabeledButton("Lecture", playFocus, true) {
                        onPlay(currentMetadata, 0L, resolution, audio, subtitle)
                    }
                }
                // Trailers are offered for every type except episodes.
                if (currentMetadata.type != "episode") {
                    LabeledButton("Bandes-annonces") {
                        onTrailers(currentMetadata)
                    }
                }
                LabeledButton(if (watched) "Marqué comme vu" else "Marquer comme vu") {
                    // The flag flips at once, before the server answers; the reply only reaches
                    // statusMessage.
                    val target = !watched
                    watched = target
                    client.setWatched(endpoint, currentMetadata.ratingKey, target) { message -> statusMessage = message }
                }
                Spacer(Modifier.width(24.dp))
                // Each label falls back when the current key is not among the options: "Native"
                // for resolution, languageName(audio) for audio and "Sans" for subtitles.
                val resolutionLabel = resolutionOptions.firstOrNull { it.first == resolution }?.second ?: "Native"
                drawTitleSubtitle("Résolution", resolutionLabel) {
                    openOption = "resolution"
                }
                val audioLabel = audioOptions.firstOrNull { it.first == audio }?.second
                    ?: languageName(audio)
                drawTitleSubtitle("Audio", audioLabel) {
                    openOption = "audio"
                }
                val subtitleLabel = subtitleOptions.firstOrNull { it.id == subtitle }?.label ?: "Sans"
                drawTitleSubtitle("Sous-titres", subtitleLabel) {
                    openOption = "subs"
                }
            }
            // Subtitle options are mapped to (id, label) pairs so that all three pickers use the
            // pair format of drawInfoList.
            if (openOption != null) {
                val options = when (openOption) {
                    "audio" -> audioOptions
                    "subs" -> subtitleOptions.map { it.id to it.label }
                    else -> resolutionOptions
                }
                drawInfoList(
                    ArrayList(options),
                    pickerFocus,
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 36.dp, bottom = 96.dp),
                    { key: String ->
                        when (openOption) {
                            "audio" -> audio = key
                            "subs" -> subtitle = key
                            else -> resolution = key
                        }
                        // Closing the picker after storing the choice makes the openOption effect
                        // move focus back to the play button.
                        openOption = null
                    },
                )
            }
            if (showSummary) {
                // Built the same way as the subtitle line in the header.
                val overlaySubtitle = if (currentMetadata.type == "episode") {
                    listOf(
                        currentMetadata.grandparentTitle,
                        if (currentMetadata.parentIndex > 0 && currentMetadata.index > 0) {
                            "S${currentMetadata.parentIndex} E${currentMetadata.index}"
                        } else {
                            ""
                        },
                    )
                        .filterNot { it.isBlank() }
                        .joinToString("  \u00B7  ")
                } else {
                    currentMetadata.tagline
                }
                summaryPanel(currentMetadata.title, overlaySubtitle, currentMetadata.summary)
            }
            // Copied to a local value so the null check holds for the call below.
            val member = selectedCast
            if (member != null && imageLoader != null) {
                PersonDetailContent(member, castDetails, imageLoader, imageUrl)
            }
        }
    }


	// ========================================================
	//  Dessin - card ruban
	// ========================================================

	@Composable
	fun drawRoleItem(item: RoleItem, size: Int, posters: PosterCache, listProvider: (String) -> List<String>, focused: Boolean) {
		// The cache key combines the role id with the hash of the tag. The thumb path is both the
		// cache identifier and the input that listProvider turns into URLs.
		val bitmap = loadBitmap(posters, "role-" + item.id + "-" + item.tag.hashCode(), item.thumb, listProvider(item.thumb))
		Box(
			modifier = Modifier.size(size.dp).clip(CalloutShape).background(AppColors.surface),
			contentAlignment = Alignment.Center
		) {
			if (bitmap != null) {
				Image(bitmap.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
			} else {
				// Initiales
				val parts = item.tag.split(' ', '-')
				var words = mutableListOf<String>()
				for (part in parts) {
					if (!part.isBlank()) {
						words.add(part)
					}
				}
				// Splits on spaces and hyphens, drops blank parts, and takes the first letter of
				// up to two words, so "le-petit chat" gives "LP". A tag with no words left gives
				// "?". The font is a third of the size, which is 50 sp for a size of 150.
				val initials = words.take(2).joinToString("") { it.take(1).uppercase() }
				val display = if (initials.isBlank()) "?" else initials
				Text(text = display, color = AppColors.accent, fontSize = (size / 3).sp, fontWeight = FontWeight.Bold)
			}
			if (focused) {
				// The focus ring is a separate box drawn over the image or initials in the same
				// CalloutShape.
				Box(modifier = Modifier.fillMaxSize().border(4.dp, AppColors.focusBorder, CalloutShape))
			}
		}
	}

	/**
	 * Same cache-then-load pattern as loadBitmap, except that a blank path neither reads the cache
	 * nor starts a load, leaving only the background box. A null URL list is treated as empty.
	 */
	@Composable
	fun drawPoster(posters: PosterCache, key: String, path: String, list: List<String>?, modifier: Modifier) {
		val bitmap = remember(key, path) {
			mutableStateOf<Bitmap?>(if (path.isBlank()) null else posters.getCachedBitmap(key, path))
		}
		// Chargement en arrière-plan si l'image n'est pas en cache
		LaunchedEffect(key, path) {
			if (bitmap.value == null && !path.isBlank()) {
				posters.loadImage(key, path, list.orEmpty()) { bitmap.value = it }
			}
		}
		Box(modifier = modifier.background(Color(0xFF2A333C))) {
			val value = bitmap.value
			if (value != null) {
				Image(value.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
			}
		}
	}

	/**
	 * Button with no text: a filled circle in the text colour on an accent background while
	 * focused. onClick fires on the key-up of Enter or DirectionCenter. While focused, it also
	 * shows a small accent square in a Popup placed by AnchoredPopupPosition.
	 */
	@Composable
	fun drawToggleButton(onClick: () -> Unit) {
		var isActive by remember { mutableStateOf(false) }
		val bg = if (isActive) AppColors.accent else Color(0xFF2A333C)
		val textColor = if (isActive) AppColors.onAccent else AppColors.textPrimary
		Box(
			modifier = (
				Modifier
					.onFocusChanged { isActive = it.isFocused }
					.onKeyEvent { event ->
						if (event.type == KeyEventType.KeyUp && (event.key == Key.Enter || event.key == Key.DirectionCenter)) {
							onClick()
							true
						} else {
							false
						}
					}
					.focusable()).buttonSurface(
				bg,
				isActive
			).padding(horizontal = 12.dp, vertical = 8.dp),
			contentAlignment = Alignment.Center
		) {
			Canvas(modifier = Modifier.size(22.dp)) {
				drawCircle(textColor)
			}
			if (isActive) {
				// Popup placement works in pixels, so the 8 dp offset is converted with the
				// current density and rounded.
				val offset = with(LocalDensity.current) { 8.dp.roundToPx() }
				Popup(popupPositionProvider = AnchoredPopupPosition(offset, 0)) {
					Box(modifier = Modifier.size(8.dp).background(AppColors.accent))
				}
			}
		}
	}

	// ========================================================
	//  Dessin - carte episode
	// ========================================================

	@Composable
	fun drawEpisodeCard(
		ep: Metadata,
		client: PlexClient,
		endpoint: ServerEndpoint,
		posters: PosterCache,
		focusRequester: FocusRequester?,
		onClick: () -> Unit,
		onToggleWatched: (Boolean) -> Unit
	) {
		var isFocused by remember { mutableStateOf(false) }
		// Keyed on ratingKey and viewedLeafCount so a new item or reloaded count reseeds it. A long-press
		// toggle overwrites it locally, so the badges change at once without new metadata.
		var currentOffset by remember(ep.ratingKey, ep.viewedLeafCount) { mutableStateOf(ep.viewedLeafCount) }
		var longPressed by remember { mutableStateOf(false) }

		// Holds the number of unwatched episodes, floored at 0. For example, 10 episodes with 4
		// watched give 6, the badge reads "Reste 6", and a long press marks the season watched.
		val remainMs = Math.max(ep.leafCount - currentOffset, 0)
		// The check badge needs a positive count with every episode watched, and the progress
		// badge needs at least one watched and at least one left. The two conditions exclude each
		// other, so the two top-right badges never overlap.
		val isWatchedFully = ep.leafCount > 0 && currentOffset >= ep.leafCount
		val hasProgress = ep.leafCount > 0 && currentOffset > 0

		// Index 2 gives "Saison 2". An index of 0 or less falls back to the title, or to the
		// specials label when the title is blank.
		val season = if (ep.index > 0) "Saison " + ep.index else ep.title.ifBlank { "Sp\u00e9ciaux" }
		Column(
			modifier = Modifier.width(100.dp)
				.then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
				.onFocusChanged { isFocused = it.isFocused }
				// Appui court : ouverture ; appui long : bascule vu / non vu
				.onKeyEvent { event ->
					if (event.key != Key.Enter && event.key != Key.DirectionCenter) return@onKeyEvent false
					// Key-down repeats while OK is held, and any repeat marks a long press. Only
					// the key-up acts, and every OK or Enter event is consumed, held repeats
					// included.
					if (event.type == KeyEventType.KeyDown) {
						if ((event.androidKeyEvent?.repeatCount ?: 0) > 0) {
							longPressed = true
						}
					} else if (event.type == KeyEventType.KeyUp) {
						if (longPressed) {
							longPressed = false
							// Marks the season watched when episodes remain, otherwise unwatched;
							// with 10 of 10 watched, the count goes back to 0. The local count
							// changes first, so the badges update before the callback's request
							// finishes.
							val markWatched = remainMs > 0
							currentOffset = if (markWatched) ep.leafCount else 0
							onToggleWatched(markWatched)
						} else {
							// A press with no repeats counts as short and opens the season.
							onClick()
						}
					}
					true
				}
				.focusable()
		) {
			Box(modifier = Modifier.size(100.dp, 150.dp).clip(RoundedCornerShape(4.dp))) {
				// This card uses photo URLs without transcoding, unlike the episode row's 320 by
				// 180 request.
				val urls = client.buildPhotoUrls(endpoint, ep.thumb)

				drawPoster(posters, ep.ratingKey, ep.thumb, urls, Modifier.fillMaxSize())

				if (hasProgress && remainMs > 0) {
					Text(
						text = "Reste " + remainMs,
						modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
							.background(AppColors.badgeBackground.copy(alpha = 0.9f), RoundedCornerShape(4.dp))
							.padding(horizontal = 5.dp, vertical = 0.dp),
						color = AppColors.onAccent,
						fontSize = 11.sp,
						fontWeight = FontWeight.SemiBold,
						lineHeight = 12.sp
					)
				}
				if (isWatchedFully) {
					Text(
						text = "✓",
						modifier = Modifier.align(Alignment.TopEnd).padding(4.dp)
							.background(AppColors.accent.copy(alpha = 0.9f), RoundedCornerShape(50))
							.padding(horizontal = 6.dp),
						color = AppColors.onAccent,
						fontSize = 12.sp,
						fontWeight = FontWeight.Bold,
						lineHeight = 14.sp
					)
				}
				if (isFocused) {
					Box(modifier = Modifier.fillMaxSize().border(3.dp, AppColors.focusBorder, RoundedCornerShape(4.dp)))
				}
			}
			// Numéro saison + épisodes
			Text(
				text = season,
				modifier = Modifier.padding(top = 4.dp),
				color = if (isFocused) AppColors.accent else AppColors.textPrimary,
				fontSize = 13.sp,
				fontWeight = FontWeight.SemiBold,
				lineHeight = 15.sp,
				overflow = TextOverflow.Ellipsis,
				maxLines = 1
			)
			// A count of 1 uses the singular label, and a count of 0 hides the line.
			if (ep.leafCount > 0) {
				val epText = if (ep.leafCount == 1) "1 épisode" else ep.leafCount.toString() + " épisodes"
				Text(text = epText, color = Color(0xFF9AA3AD), fontSize = 11.sp, lineHeight = 13.sp, maxLines = 1)
			}
		}
	}

/**
 * A season's poster card or an episode's row, by the item's type: OK opens it, a long OK marks it
 * watched or not through [onToggleWatched].
 */
@Composable
fun PosterCard(
    item: Metadata,
    client: PlexClient,
    endpoint: ServerEndpoint,
    posters: PosterCache,
    modifier: Modifier,
    onToggleWatched: (Metadata, Boolean, () -> Unit) -> Unit,
    onClick: () -> Unit,
) {
    Box(modifier) {
        if (item.type == "season") {
            // The toggle gets an empty completion action. Null is passed as the requester, while
            // the caller's modifier, which may carry a FocusRequester, sits on the wrapping Box
            // around the card's focusable.
            drawEpisodeCard(item, client, endpoint, posters, null, onClick) { watched -> onToggleWatched(item, watched) {} }
        } else {
            EpisodeCard(item, client, endpoint, posters, null, onClick) { watched -> onToggleWatched(item, watched) {} }
        }
    }
}

/**
 * Series page with two modes, chosen by season. A null season shows the show's details, buttons
 * and season posters; a season shows its episode rows. Moving between the modes goes through
 * onSeason, and Back leaves a season first, then closes the page.
 */
@Composable
fun SeriesContent(
    showItem: Metadata,
    season: Metadata?,
    client: PlexClient,
    endpoint: ServerEndpoint,
    posters: PosterCache,
    onSeason: (Metadata?) -> Unit,
    onEpisode: (Metadata) -> Unit,
    onPlay: (Metadata?, Metadata?) -> Unit,
    onClose: () -> Unit,
    message: String,
    themeVolume: Float,
) {
    val context = LocalContext.current
    // State keyed on the show's ratingKey resets when another show opens. episodes is keyed on the
    // season, so switching seasons clears the list until its fetch returns.
    var show by remember(showItem.ratingKey) { mutableStateOf(showItem) }
    var seasons by remember(showItem.ratingKey) { mutableStateOf<List<Metadata>>(emptyList()) }
    var onDeck by remember(showItem.ratingKey) { mutableStateOf<Metadata?>(null) }
    var seriesWatched by remember(showItem.ratingKey) { mutableStateOf(false) }
    var episodes by remember(season?.ratingKey) { mutableStateOf<List<Metadata>>(emptyList()) }
    var trailerUrl by remember(showItem.ratingKey) { mutableStateOf<String?>(null) }
    var themeUrl by remember(showItem.ratingKey) { mutableStateOf<String?>(null) }
    var backdrop by remember(showItem.ratingKey) { mutableStateOf<Bitmap?>(null) }
    // Holds the season opened last. It tells a return from a season apart from first opening, and
    // decides which season card gets seasonFocus.
    var lastSeasonKey by remember(showItem.ratingKey) { mutableStateOf<String?>(null) }
    var statusMessage by remember { mutableStateOf("") }
    val playFocus = remember { FocusRequester() }
    val seasonFocus = remember { FocusRequester() }
    val episodeFocus = remember { FocusRequester() }
    val episodeListState = rememberLazyListState()

    // Marks an item watched or unwatched and reports the outcome in the status line.
    val toggleWatched: (Metadata, Boolean, () -> Unit) -> Unit = remember(client, endpoint) {
        { item, watched, onDone ->
            client.setWatched(endpoint, item.ratingKey, watched) { result ->
                statusMessage = result
                // Runs after the server reply has set the status message; PosterCard passes an
                // empty action here.
                onDone()
            }
        }
    }

    val playerListener = object : Player.Listener {}
    // Muted, looping trailer shown behind the details.
    val trailerPlayer = remember {
        // Muted looping trailer player, kept across recompositions and shows until this composable
        // leaves.
        ExoPlayer.Builder(context).build().apply {
            volume = 0f
            repeatMode = Player.REPEAT_MODE_ONE
            addListener(playerListener)
        }
    }
    // Theme music, played once.
    val themePlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            // Squared like the detail page: a setting of 0.5 plays at 0.25.
            volume = themeVolume * themeVolume
            repeatMode = Player.REPEAT_MODE_OFF
            addListener(playerListener)
        }
    }
    LaunchedEffect(themeVolume) {
        themePlayer.volume = themeVolume * themeVolume
    }
    DisposableEffect(trailerPlayer, themePlayer) {
        onDispose {
            trailerPlayer.release()
            themePlayer.release()
        }
    }

    // The loads run one after another and each result is shown as soon as it arrives. If metadata
    // returns null, the passed-in item is used; a list the server does not give stays empty.
    LaunchedEffect(showItem.ratingKey) {
        // Each step waits for the one before: details, watched flag, theme URL, seasons, the
        // on-deck episode, then the trailer. A failed details fetch keeps showItem, and a failed
        // seasons or extras fetch gives an empty list.
        val details = withContext(Dispatchers.IO) { runCatching { client.getMetadata(endpoint, showItem.ratingKey) }.getOrNull() } ?: showItem
        show = details
        // True only with a positive leafCount and all of it viewed: 20 of 20 gives true, while 19
        // of 20 and 0 of 0 give false.
        seriesWatched = details.leafCount > 0 && details.viewedLeafCount >= details.leafCount
        themeUrl = client.withToken(endpoint, details.theme)
        seasons = withContext(Dispatchers.IO) { runCatching { client.getChildren(endpoint, details.ratingKey) }.getOrDefault(emptyList()) }
        // OnDeckLoader is built with the details and invoked at once on the IO dispatcher.
        onDeck = withContext(Dispatchers.IO) { OnDeckLoader(client, endpoint, details)() }
        // The trailer extra is picked by selectPrimaryMetadata, and its URL is the key of the
        // first Part of its first Media. A missing extra gives null, and a missing key passes null
        // to withToken.
        trailerUrl = withContext(Dispatchers.IO) { selectPrimaryMetadata(runCatching { client.getExtras(endpoint, details.ratingKey) }.getOrDefault(emptyList())) }
            ?.let { client.withToken(endpoint, it.Media.firstOrNull()?.Part?.firstOrNull()?.key) }
    }
    // Keyed on the art path, so it runs for the passed item and again when the full details carry
    // different art. The backdrop is requested as a 1280 by 720 transcode.
    LaunchedEffect(show.art) {
        posters.loadImage("art-" + show.ratingKey, show.art, client.buildTranscodedPhotoUrls(endpoint, show.art, 1280, 720)) { backdrop = it }
    }
    LaunchedEffect(season?.ratingKey) {
        if (season != null) {
            lastSeasonKey = season.ratingKey
            // Records the season for focus and back navigation before its episodes load; a failed
            // fetch leaves the list empty.
            episodes = withContext(Dispatchers.IO) { runCatching { client.getChildren(endpoint, season.ratingKey) }.getOrDefault(emptyList()) }
        } else if (lastSeasonKey != null) {
            // Back from a season: the seasons load again, so their badges show what was marked in it.
            seasons = withContext(Dispatchers.IO) { runCatching { client.getChildren(endpoint, show.ratingKey) }.getOrDefault(seasons) }
        }
    }
    LaunchedEffect(trailerUrl) {
        val url = trailerUrl
        // A null or blank URL stops the player, so a show without a trailer does not keep the
        // previous show's video running.
        if (url.isNullOrBlank()) {
            trailerPlayer.stop()
        } else {
            trailerPlayer.setMediaItem(MediaItem.fromUri(url))
            trailerPlayer.prepare()
            trailerPlayer.play()
        }
    }
    LaunchedEffect(themeUrl) {
        val url = themeUrl
        if (url.isNullOrBlank()) {
            themePlayer.stop()
        } else {
            themePlayer.setMediaItem(MediaItem.fromUri(url))
            themePlayer.prepare()
            themePlayer.play()
        }
    }
    // Back on the show page: refocus the last opened season, else the play button.
    LaunchedEffect(season?.ratingKey, seasons) {
        // Runs when the season or the seasons list changes, once the list exists so the requested
        // card can be composed. The season card is chosen only after a return from a season;
        // otherwise focus goes to the play button.
        if (season == null && seasons.isNotEmpty()) {
            if (lastSeasonKey != null) seasonFocus.requestFocus() else playFocus.requestFocus()
        }
    }
    LaunchedEffect(episodes) {
        if (episodes.isNotEmpty()) {
            // Waits until the LazyColumn reports items, so the card carrying episodeFocus has been
            // laid out before focus is requested.
            snapshotFlow { episodeListState.layoutInfo.totalItemsCount }.first { it > 0 }
            episodeFocus.requestFocus()
        }
    }

    // First episode in progress, else first unwatched one, else the first.
    val initialIndex = remember(episodes) {
        // Example: viewOffsets 0, 0, 1200 with viewCounts 1, 0, 0 give index 2, the episode in
        // progress. With no offset anywhere, the first viewCount of 0 wins, here index 1. With
        // everything watched, the result is 0.
        episodes.indexOfFirst { it.viewOffset > 0L }.takeIf { it >= 0 }
            ?: episodes.indexOfFirst { it.viewCount == 0 }.takeIf { it >= 0 }
            ?: 0
    }

    Box(
        modifier = Modifier.fillMaxSize().screenBackground().onKeyEvent { e ->
            if (e.type == KeyEventType.KeyUp && e.key == Key.Back) {
                // Back inside a season returns to the show view; on the show view it closes the
                // page.
                if (season != null) onSeason(null) else onClose()
                true
            } else false
        },
    ) {
        // The backdrop sits behind both modes, so the trailer keeps playing while a season is
        // open.
        drawPreview(trailerUrl, trailerPlayer, backdrop)

        if (season == null) {
            // For example, 3 gives "3 saisons", 1 the singular and 0 nothing.
            val seasonCount = when {
                show.childCount > 1 -> "${show.childCount} saisons"
                show.childCount == 1 -> "1 saison"
                else -> ""
            }
            val episodeCount = if (show.leafCount > 0) "${show.leafCount} \u00e9pisodes" else ""
            val infoLine = listOf(if (show.year > 0) show.year.toString() else "", seasonCount, episodeCount)
                .filter { !it.isBlank() }
                .joinToString("   ")
            Column(
                modifier = Modifier.fillMaxWidth(0.62f).fillMaxHeight()
                    .padding(start = 36.dp, top = 28.dp, end = 16.dp, bottom = 20.dp),
            ) {
                Text(
                    show.title,
                    color = AppColors.textPrimary,
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                if (!show.tagline.isBlank()) {
                    Text(
                        show.tagline,
                        modifier = Modifier.padding(top = 4.dp),
                        color = Color(0xFFC5CDD6),
                        fontSize = 16.sp,
                        maxLines = 2,
                    )
                }
                if (!infoLine.isBlank()) {
                    Text(infoLine, modifier = Modifier.padding(top = 4.dp), color = AppColors.textPrimary, fontSize = 16.sp)
                }
                val genres = show.joinTagLabels()
                if (!genres.isBlank()) {
                    Text(genres, modifier = Modifier.padding(top = 2.dp), color = AppColors.textPrimary, fontSize = 15.sp)
                }
                // Always drawn; the three parts are joined with four spaces even when one of them
                // is empty.
                Text(
                    show.getImdbRatingLabel() + "    " + show.contentRating + "    " + show.studio,
                    modifier = Modifier.padding(top = 2.dp),
                    color = AppColors.textPrimary,
                    fontSize = 15.sp,
                )
                Text(
                    show.summary.ifBlank { "R\u00e9sum\u00e9 indisponible." },
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color(0xFFD5DBE2),
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 5,
                )
                Row(modifier = Modifier.padding(top = 10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    val nextEpisode = onDeck
                    // The resume label needs 30 000 ms of progress on the on-deck episode. With
                    // season and episode numbers it becomes, for example, "Reprendre S2 E4". A
                    // null on-deck item is still passed to onPlay together with the show.
                    val playLabel = if (nextEpisode != null && nextEpisode.viewOffset >= 30000L) "Reprendre" else "Lecture"
                    val playText = if (nextEpisode != null && nextEpisode.parentIndex > 0 && nextEpisode.index > 0) {
                        playLabel + " S" + nextEpisode.parentIndex + " E" + nextEpisode.index
                    } else playLabel
                    LabeledButton(playText, playFocus, true) {
                        onPlay(nextEpisode, show)
                    }
                    LabeledButton(if (seriesWatched) "S\u00e9rie marqu\u00e9e comme vue" else "Marquer la s\u00e9rie comme vue") {
                        // Unlike the detail page, the flag flips only inside the server callback.
                        val target = !seriesWatched
                        client.setWatched(endpoint, show.ratingKey, target) { result ->
                            seriesWatched = target
                            statusMessage = result
                        }
                    }
                }
                // The caller's message takes precedence over the local status.
                if (!message.isBlank() || !statusMessage.isBlank()) {
                    Text(
                        if (message.isBlank()) statusMessage else message,
                        modifier = Modifier.padding(top = 8.dp),
                        color = Color(0xFF9AA3AD),
                        fontSize = 13.sp,
                    )
                }
                // Pushes the seasons row to the bottom of the column.
                Spacer(Modifier.weight(1f))
                Text("Saisons", color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                LazyRow(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keyed by ratingKey. The card of the last opened season carries seasonFocus,
                    // and opening a season records its key before calling onSeason.
                    items(seasons, key = { it.ratingKey }) { item ->
                        PosterCard(
                            item = item,
                            client = client,
                            endpoint = endpoint,
                            posters = posters,
                            modifier = if (item.ratingKey == lastSeasonKey) Modifier.focusRequester(seasonFocus) else Modifier,
                            onToggleWatched = toggleWatched,
                            onClick = {
                                lastSeasonKey = item.ratingKey
                                onSeason(item)
                            },
                        )
                    }
                }
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(0.62f).fillMaxHeight()
                    .padding(start = 36.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
            ) {
                Text(
                    show.title,
                    color = Color(0xFF9AA3AD),
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    season.title,
                    color = AppColors.textPrimary,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                // The long-press hint is replaced by the latest watched-toggle result once there
                // is one.
                Text(
                    statusMessage.ifBlank { "Appui long sur OK : marquer vu / non vu" },
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color(0xFF9AA3AD),
                    fontSize = 12.sp,
                )
                if (!season.summary.isBlank()) {
                    Text(
                        season.summary,
                        modifier = Modifier.padding(top = 6.dp),
                        color = Color(0xFFD5DBE2),
                        fontSize = 14.sp,
                        lineHeight = 19.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                    )
                }
                LazyColumn(
                    modifier = Modifier.padding(top = 12.dp).fillMaxSize(),
                    state = episodeListState,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Only the card at initialIndex carries episodeFocus, so opening a season
                    // focuses the episode to resume.
                    itemsIndexed(episodes, key = { _, episode -> episode.ratingKey }) { index, episode ->
                        PosterCard(
                            item = episode,
                            client = client,
                            endpoint = endpoint,
                            posters = posters,
                            modifier = if (index == initialIndex) Modifier.focusRequester(episodeFocus) else Modifier,
                            onToggleWatched = toggleWatched,
                            onClick = { onEpisode(episode) },
                        )
                    }
                }
            }
        }
    }
}

// State readers used by the card layouts, and the summary panel composable,
// which lays out a title, a subtitle, a summary and a navigation hint inside
// a focusable card.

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
        // runCatching guards requestFocus, which throws when the requester is not yet attached.
        LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
        Box(
            Modifier
                .fillMaxSize()
                .background(Color(0xD9000000))
                .focusRequester(focus)
                .onPreviewKeyEvent { event ->
                    // Up / down scroll the summary.
                    if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                    // onPreviewKeyEvent sees keys before any child does. Up and Down scroll 120 px
                    // per press and are consumed; every other key returns false, Back included,
                    // and goes on to the enclosing screen's handlers.
                    when (event.key) {
                        Key.DirectionUp -> {
                            scope.launch { scroll.animateScrollBy(-120f) }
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
                    .background(AppColors.card, RoundedCornerShape(14.dp))
                    .border(1.dp, Color(0xFF3A4450), RoundedCornerShape(14.dp))
                    .padding(28.dp),
            ) {
                Text(
                    title,
                    color = AppColors.textPrimary,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                if (!subtitle.isBlank()) {
                    Text(
                        subtitle,
                        color = AppColors.textSecondary,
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
                // Only this inner column scrolls. It takes the height left between the header
                // lines and the hint.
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
