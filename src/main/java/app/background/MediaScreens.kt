/*
 * Builds the browse screen and its pieces: the rail, the section tabs, shelves or a grid of poster
 * cards, an item popup and the intro animation. MainScreen owns the screen state in remembered
 * holders (focused tab, rail width, opened-item history, focus anchors, popup and its option) and
 * hands them to helpers such as SelectionSync, KeyHandler and RailModeCoroutine, which read and
 * write them. Keys reach KeyHandler at the root Box, while each card, chip and rail row installs
 * its own KeyEventHandler for OK and, on cards, the long press. openItem records the rating key of
 * each opened item so that a later anchor can bring the focus back to that card.
 */
package app.background

import android.graphics.Bitmap
import android.graphics.Paint
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.async.actions.LibraryKeyHandler
import app.ui.DispatchLambda
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import tv.soldefen.plex.model.Metadata
import ui.theme.AppColors

/** Width of a poster card, in dp. */
const val cardWidth = 150f

/**
 * The browse screen: the rail of sections on the left, then the shelves of the route (home or a
 * section's "Quoi de neuf"), or the grid of a library or its collections, under the section's
 * tabs. Holding OK on a card of a shelf that has a menu opens the item popup.
 */
@Composable
fun MainScreen(
    route: String,
    rail: List<RailEntry>,
    title: String,
    contentType: ContentType,
    serverName: String,
    railVisible: Boolean,
    message: String,
    railFocusIndex: Int,
    shelves: List<Shelf>,
    gridItems: List<Metadata>,
    hasOverlay: Boolean,
    intro: Boolean,
    onSelect: (RailEntry) -> Unit,
    posterCache: PosterCache,
    background: Bitmap?,
    accountName: String,
    progress: Int,
    onOpenItem: (Metadata) -> Unit,
    photoUrls: (Metadata) -> List<String>,
    onContentType: (ContentType) -> Unit,
    onIntroDone: () -> Unit,
    onForget: (Metadata, ShelfEvent) -> Unit,
    routeContent: @Composable () -> Unit,
    overlay: @Composable () -> Unit,
) {
    // Says whether the focus belongs to the rail or to the content. It starts on Rail, and it
    // drives the rail width and the effect that places the focus.
    val tab = remember { mutableStateOf(ContentTab.Rail) }
    // Together with the tab, decides the rail width: the rail is wide if either one says so.
    val railShown = remember { mutableStateOf(true) }
    val shownSection = remember { mutableStateOf<String?>(null) }
    val railRequester = remember { FocusRequester() }
    val contentRequester = remember { FocusRequester() }
    val anchorRequester = remember { FocusRequester() }
    val neighbourRequester = remember { FocusRequester() }
    // Rating keys of opened items, pushed by openItem; KeyHandler is given this list and a
    // non-empty check on it.
    val history = remember { mutableStateListOf<String>() }
    // Key of the card that should get the focus back; the KeyHandler callback writes it, and the
    // SelectionSync effect is keyed on it.
    val pendingAnchor = remember { mutableStateOf<String?>(null) }
    val savedAnchor = remember { mutableStateOf<Destination?>(null) }
    // Non-null while a card's popup is shown; this turns on the preview key handler and draws
    // ForgetPopup above the content.
    val popup = remember { mutableStateOf<ForgetMenu?>(null) }
    val menuOpen = remember { mutableStateOf(false) }
    // Chosen popup button, 0 for "Oublier" and 1 for "Annuler"; ForgetMenuOpener sets it to 1 when
    // it opens the menu, so "Annuler" starts selected.
    val option = remember { mutableStateOf(0) }
    val selectedSectionKey = remember { mutableStateOf<String?>(null) }
    val selectedItemKey = remember { mutableStateOf<String?>(null) }
    val railTarget = remember { mutableStateOf<String?>(null) }
    val clock = remember { mutableStateOf("") }
    // Scroll state of each shelf row, kept across recompositions; a plain map, so adding an entry
    // does not trigger a recomposition.
    val rowStates = remember { mutableMapOf<String, LazyListState>() }
    val listState = rememberLazyListState()
    val gridState = rememberLazyGridState()
    val scope = rememberCoroutineScope()
    // Only the exact route "home" counts as home.
    val isHome = route == "home"
    // The grid is used off home whenever the tab is not NEWS: a section on LIBRARY or COLLECTIONS
    // gets the grid, while home always gets shelves.
    val grid = !isHome && contentType != ContentType.NEWS

    // Keyed on Unit, so a single clock coroutine runs for the life of the screen.
    LaunchedEffect(Unit, block = ClockUpdater(clock))
    // Restarts when the route or the loaded items change, and is told whether shelves rather than
    // the grid are shown.
    LaunchedEffect(route, shelves, gridItems, block = RailVisibilityWatcher(route, !grid, shelves, rail, posterCache, railShown, shownSection))
    // Rerun whenever a new anchor is set or the content changes, but the sync is skipped while an
    // overlay is shown.
    LaunchedEffect(pendingAnchor.value, shelves, gridItems, hasOverlay) {
        if (!hasOverlay) SelectionSync(false, !grid, shelves, listState, rowStates, route, gridItems, gridState, pendingAnchor, tab, anchorRequester)(this)
    }
    // Keyed only on shelves, so a new shelf list resets the selected keys and the rail target.
    LaunchedEffect(shelves, block = DelayedStateReset(shelves, selectedItemKey, railTarget, neighbourRequester, contentRequester, selectedSectionKey))
    // The focus goes to the rail or the content as the tab says, once what it shows has been laid out.
    LaunchedEffect(hasOverlay, tab.value, shelves, gridItems) {
        // A change of key during the delay cancels this run, so only the last of several quick
        // changes places the focus; closing an overlay also reruns it.
        delay(48)
        // Skipped while an overlay is shown, so the focus is not pulled away from the overlay.
        if (!hasOverlay) RailModeCoroutine(false, pendingAnchor, railRequester, contentRequester, tab, null).invoke(this, null)
    }

    // Rebuilt on every composition, so it always sees the current shelves, route and overlay flag
    // along with the shared holders.
    val keyHandler = KeyHandler(
        shelves, onForget, hasOverlay, route, onSelect, rail, { history.isNotEmpty() }, history,
        true, Destination(route), { pendingAnchor.value = it.key }, popup, menuOpen, option, selectedSectionKey,
        selectedItemKey, railTarget, tab, pendingAnchor, savedAnchor,
    )
    // The preview handler acts only while the popup is shown, and it runs before the focused card
    // sees the key; otherwise keys bubble up to onKeyEvent after the children have had them.
    Box(
        Modifier.fillMaxSize().background(AppColors.background)
            .onPreviewKeyEvent { popup.value != null && keyHandler(it) }
            .onKeyEvent(keyHandler),
    ) {
        background?.let {
            // The backdrop is drawn at 25 % opacity behind everything else and cropped to fill the
            // screen.
            Image(it.asImageBitmap(), null, Modifier.fillMaxSize().graphicsLayer { alpha = 0.25f }, contentScale = ContentScale.Crop)
        }
        Row(Modifier.fillMaxSize()) {
            LazyColumn(
                Modifier.width(if (railShown.value || tab.value == ContentTab.Rail) 220.dp else 72.dp).fillMaxSize()
                    .background(AppColors.surface).padding(8.dp),
                content = {
                    RailContent(
                        rail, railShown.value || tab.value == ContentTab.Rail, serverName, route, !hasOverlay,
                        { entry -> onSelect(entry as RailEntry); Unit }, tab, railFocusIndex, railRequester, route,
                        shownSection, railShown,
                    )(this)
                },
            )
            Column(Modifier.fillMaxSize().padding(start = 24.dp, top = 16.dp, end = 16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                    Text(title, color = AppColors.textPrimary, fontSize = 26.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    if (accountName.isNotBlank()) Text(accountName, color = AppColors.textSecondary, modifier = Modifier.padding(end = 16.dp))
                    Text(clock.value, color = AppColors.textSecondary)
                }
                if (message.isNotBlank()) Text(message, color = AppColors.textSecondary, modifier = Modifier.padding(top = 4.dp))
                // Values from 0 to 99 draw a bar: 40 gives 40 % of the width, while 100 or a
                // negative value draws nothing.
                if (progress in 0..99) {
                    Box(Modifier.padding(top = 4.dp).fillMaxWidth(progress / 100f).height(3.dp).background(AppColors.accent))
                }
                // A section's tabs; the settings and the search have none.
                if (!isHome && route != "settings" && route != "search") {
                    Row(Modifier.padding(vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // Each chip is active when contentType matches its tab; the action casts
                        // its argument back to ContentType before passing it on.
                        LibraryChip("Quoi de neuf", false, contentType == ContentType.NEWS, NavigateCategoryAction(0) { onContentType(it as ContentType) })
                        LibraryChip("Bibliothèque", false, contentType == ContentType.LIBRARY, NavigateCategoryAction(1) { onContentType(it as ContentType) })
                        LibraryChip("Collections", false, contentType == ContentType.COLLECTIONS, NavigateCategoryAction(2) { onContentType(it as ContentType) })
                    }
                }
                // Remembered per onOpenItem, so the same lambda object reaches the lazy content
                // until the callback changes.
                val openItem: (Any?) -> Any? = remember(onOpenItem) { { item -> onOpenItem(item as Metadata) } }
                if (grid) {
                    // Adaptive with 150 + 16 = 166 dp fits as many columns as the width allows,
                    // each at least 166 dp wide.
                    LazyVerticalGrid(
                        GridCells.Adaptive((cardWidth + 16).dp), Modifier.fillMaxSize(), gridState,
                        horizontalArrangement = Arrangement.spacedBy(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp),
                        content = { LazyGridContent(gridItems, photoUrls, posterCache, anchorRequester, contentRequester, !hasOverlay, openItem, pendingAnchor, history)(this) },
                    )
                } else {
                    // Shelves share listState for the vertical scroll, and each row takes its own
                    // state from rowStates.
                    LazyColumn(
                        Modifier.fillMaxSize(), listState, verticalArrangement = Arrangement.spacedBy(12.dp),
                        content = {
                            LazyColumnContent(
                                shelves, rowStates, route, photoUrls, posterCache, openItem, contentRequester, anchorRequester,
                                !hasOverlay, neighbourRequester, history, pendingAnchor, selectedSectionKey, railTarget,
                                selectedItemKey, option, menuOpen, popup,
                            )(this)
                        },
                    )
                }
            }
        }
        // Drawn after the Row so it covers the content; routeContent, the overlay and then the
        // intro follow, so the intro ends up on top of everything.
        popup.value?.let { menu -> ForgetPopup(menu, option.value) }
        routeContent()
        overlay()
        if (intro) IntroSplash(onIntroDone)
    }
}

/** The popup of a card: "Oublier" removes it from the shelf, "Annuler" closes. Left/Right choose. */
@Composable
private fun ForgetPopup(menu: ForgetMenu, option: Int) {
    // The dim backdrop fills the screen; the keys are handled at MainScreen, not here.
    Box(Modifier.fillMaxSize().background(Color(0x99000000)), contentAlignment = Alignment.Center) {
        Column(Modifier.background(AppColors.surface, RoundedCornerShape(12.dp)).padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(menu.item.title, color = AppColors.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Row(Modifier.padding(top = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Index 0 is "Oublier" and 1 is "Annuler", and the one equal to option is
                // highlighted.
                listOf("Oublier", "Annuler").forEachIndexed { i, label ->
                    Text(
                        label, color = if (i == option) AppColors.onAccent else AppColors.textPrimary,
                        modifier = Modifier.background(if (i == option) AppColors.accent else AppColors.surfaceVariant, RoundedCornerShape(8.dp))
                            .padding(horizontal = 20.dp, vertical = 10.dp),
                    )
                }
            }
        }
    }
}

/** The intro: the letters of "Soldefen" gather on a circle, then the screen fades to the app. */
@Composable
internal fun IntroSplash(onDone: () -> Unit) {
    // Starts at 0; the same value is read by the graphics layer and by the Canvas drawing.
    val progress = remember { Animatable(0f) }
    val paint = remember { Paint() }
    // Runs once on first composition, and FadeInThenCallback is the one given onDone.
    LaunchedEffect(Unit, block = FadeInThenCallback(progress, onDone))
    Box(Modifier.fillMaxSize().graphicsLayer(GraphicsLayerAnimation(progress, 0)).background(AppColors.background)) {
        Canvas(Modifier.fillMaxSize(), onDraw = { DispatchLambda(progress, 11, paint)(this) })
    }
}

/** One shelf: its title and a row of cards. */
@Composable
fun LibrarySection(
    shelf: Shelf,
    photoUrls: (Metadata) -> List<String>,
    posterCache: PosterCache,
    openItem: (Metadata) -> Any?,
    rowState: LazyListState,
    firstItemRequester: FocusRequester?,
    anchorKey: String?,
    anchorRequester: FocusRequester,
    focusEnabled: Boolean,
    neighbourKey: String?,
    neighbourRequester: FocusRequester?,
    onLongPress: ((Metadata, Rect) -> Unit)?,
) {
    // An empty shelf draws nothing, not even its title.
    if (shelf.items.isEmpty()) return
    Column {
        Text(shelf.title, color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 6.dp))
        val render = ItemRenderer(
            shelf.items, photoUrls, posterCache, anchorKey, anchorRequester, neighbourKey, neighbourRequester, firstItemRequester, shelf,
            focusEnabled, openItem, onLongPress,
        )
        LazyRow(state = rowState, horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Items are keyed by ratingKey, so each card keeps its state while the row changes;
            // Compose lazy lists require these keys to be unique within a shelf.
            items(shelf.items.size, { shelf.items[it].ratingKey }) { index -> render(this, index) }
        }
    }
}

/**
 * A poster card: the poster from the cache (loaded once shown), the title under it. OK opens the
 * item; with [onLongPress], holding OK 3 s calls it with the card's bounds instead.
 */
@Composable
fun MediaCard(
    item: Metadata,
    photoUrls: (Metadata) -> List<String>,
    posterCache: PosterCache,
    focusRequester: FocusRequester?,
    focusEnabled: Boolean,
    onClick: () -> Any?,
    onLongPress: ((Rect) -> Unit)? = null,
) {
    // Reads the cache once for each ratingKey and thumb pair; it is null when no poster is cached
    // yet.
    val poster = remember(item.ratingKey, item.thumb) { mutableStateOf<Any?>(posterCache.getCachedBitmap(item.ratingKey, item.thumb)) }
    LaunchedEffect(item.ratingKey, item.thumb) {
        // Loads only when the cache read missed, and a new ratingKey or thumb restarts the load.
        if (poster.value == null) MetadataRefreshCoroutine(item, posterCache, { photoUrls(it as Metadata) }, poster, null).invoke(this, null)
    }
    // These holders are typed Any? and cast back where they are read, such as the focus check and
    // the bitmap.
    val isFocused = remember { mutableStateOf<Any?>(false) }
    val held = remember { mutableStateOf<Any?>(false) }
    val job = remember { mutableStateOf<Any?>(null as Job?) }
    val bounds = remember { mutableStateOf<Any?>(null) }
    val scope = rememberCoroutineScope()
    // A null onLongPress stays null; otherwise it is adapted to take Any? and cast to Rect. held,
    // job and bounds are the state it works with.
    val keys = KeyEventHandler(onLongPress?.let { { rect: Any? -> it(rect as Rect) } }, { onClick() }, scope, held, job, bounds)
    // onGloballyPositioned stores the card's bounds in root coordinates, and these are the bounds
    // that reach onLongPress.
    Column(
        Modifier.width(cardWidth.dp)
            .let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
            .onGloballyPositioned { bounds.value = it.boundsInRoot() }
            .onFocusChanged { isFocused.value = it.isFocused }
            .focusProperties { canFocus = focusEnabled }
            .onKeyEvent { keys(it) as Boolean }
            .focusable(),
    ) {
        val selected = isFocused.value == true
        // The poster is 150 × 1.5 = 225 dp high, with a 3 dp focus border only while selected.
        Box(
            Modifier.width(cardWidth.dp).height((cardWidth * 1.5f).dp).clip(RoundedCornerShape(8.dp))
                .background(AppColors.surfaceVariant)
                .border(if (selected) 3.dp else 0.dp, if (selected) AppColors.focus else Color.Transparent, RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            val bitmap = poster.value as Bitmap?
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), item.title, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                // Without a bitmap the first letter of the title is shown in upper case; an empty
                // title shows nothing.
                Text(item.title.take(1).uppercase(), color = AppColors.textSecondary, fontSize = 40.sp)
            }
            // Drawn only when both values are positive, so a zero duration never reaches the
            // division.
            if (item.viewOffset > 0 && item.duration > 0) {
                // An offset of 1800000 against a duration of 3600000 gives a bar at half the
                // width; coerceIn keeps an offset past the end at full width.
                Box(Modifier.align(Alignment.BottomStart).fillMaxWidth((item.viewOffset.toFloat() / item.duration).coerceIn(0f, 1f)).height(4.dp).background(AppColors.accent))
            }
        }
        Text(
            item.title, color = if (selected) AppColors.textPrimary else AppColors.textSecondary, fontSize = 13.sp,
            maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp),
        )
    }
}

/** A tab of a section ("Quoi de neuf", "Bibliothèque", "Collections"). */
@Composable
fun LibraryChip(label: String, isLoading: Boolean, isActive: Boolean, onClick: () -> Any?) {
    // Each chip tracks its own focus to pick its colours.
    val focused = remember { mutableStateOf(false) }
    Text(
        if (isLoading) "$label…" else label,
        color = if (isActive || focused.value) AppColors.onAccent else AppColors.textPrimary,
        modifier = Modifier
            .onFocusChanged { focused.value = it.isFocused }
            .onKeyEvent(KeyEventHandler(null, onClick, rememberCoroutineScope(), mutableStateOf(false), mutableStateOf(null), mutableStateOf(null)) as (androidx.compose.ui.input.key.KeyEvent) -> Boolean)
            .focusable()
            .background(
                when {
                    // Focus wins over the active tab, so a focused active chip shows the focus
                    // colour.
                    focused.value -> AppColors.focus
                    isActive -> AppColors.accent
                    else -> AppColors.surfaceVariant
                },
                RoundedCornerShape(50),
            )
            .padding(horizontal = 18.dp, vertical = 8.dp),
    )
}

/** A row of the rail: the section's glyph, and its title when the rail is open. */
@Composable
fun NavigationItem(item: RailEntry, railOpen: Boolean, current: Boolean, focusRequester: FocusRequester?, focusEnabled: Boolean, onClick: () -> Any?) {
    // Tracks this row's focus, for the background, the icon and the title colour.
    val focused = remember { mutableStateOf(false) }
    Row(
        Modifier.fillMaxWidth().padding(vertical = 3.dp)
            .let { if (focusRequester != null) it.focusRequester(focusRequester) else it }
            .onFocusChanged { focused.value = it.isFocused }
            .focusProperties { canFocus = focusEnabled }
            .onKeyEvent(KeyEventHandler(null, onClick, rememberCoroutineScope(), mutableStateOf(false), mutableStateOf(null), mutableStateOf(null)) as (androidx.compose.ui.input.key.KeyEvent) -> Boolean)
            .focusable()
            .background(
                when {
                    // Focus wins over the current entry, and the current one is marked by a faint
                    // accent.
                    focused.value -> AppColors.focus
                    current -> AppColors.accent.copy(alpha = 0.35f)
                    else -> Color.Transparent
                },
                RoundedCornerShape(8.dp),
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon colour follows the focus, and its look comes from railLook for this entry.
        Canvas(Modifier.size(22.dp), onDraw = app.editor.KindIconPainter(1, if (focused.value) AppColors.onAccent else AppColors.textPrimary, railLook(item)))
        // A closed rail shows only the 22 dp glyph.
        if (railOpen) {
            Spacer(Modifier.width(12.dp))
            Text(item.title, color = if (focused.value) AppColors.onAccent else AppColors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** The settings button of the rail's header; [settings] marks it when the settings are shown. */
@Composable
fun FocusableItem(settings: Boolean, selectable: Boolean, click: () -> Any?) {
    // Tracks the button's own focus for its colours.
    val focused = remember { mutableStateOf(false) }
    Text(
        "⚙ Paramètres",
        color = if (focused.value) AppColors.onAccent else AppColors.textPrimary,
        maxLines = 1,
        softWrap = false,
        modifier = Modifier
            .onFocusChanged { focused.value = it.isFocused }
            .focusProperties { canFocus = selectable }
            .onKeyEvent(KeyEventHandler(null, click, rememberCoroutineScope(), mutableStateOf(false), mutableStateOf(null), mutableStateOf(null)) as (androidx.compose.ui.input.key.KeyEvent) -> Boolean)
            .focusable()
            .background(
                when {
                    focused.value -> AppColors.focus
                    // A faint accent marks the button while the settings are shown, unless it has
                    // the focus.
                    settings -> AppColors.accent.copy(alpha = 0.35f)
                    else -> Color.Transparent
                },
                RoundedCornerShape(8.dp),
            )
            .padding(horizontal = 10.dp, vertical = 6.dp),
    )
}

/** The icon of a rail entry: home, search, films, series, else by the label, else a folder. */
private fun railLook(entry: RailEntry): RailLook = RailLook(
    when {
        // The first matching branch wins: an entry of type "movie" gets MediaType.Shorts.
        // Otherwise the first pair in mediaKinds whose first part appears in the lower-cased title
        // decides, and with no match the type is Unknown.
        entry.id == "home" -> MediaType.Movies
        entry.id == "search" -> MediaType.Series
        entry.type == "movie" -> MediaType.Shorts
        entry.type == "show" -> MediaType.Music
        else -> mediaKinds.firstOrNull { entry.title.lowercase().contains(it.first) }?.second ?: MediaType.Unknown
    },
    entry.glyph,
)

/** Opens an item: its key goes on the history, so Back can bring the focus back to its card. */
fun openItem(onOpen: (Any?) -> Any?, history: SnapshotStateList<String>, metadata: Metadata) {
    // One key is pushed for each open, before onOpen runs; opening the same item twice leaves two
    // entries.
    history.add(metadata.ratingKey)
    onOpen(metadata)
}
