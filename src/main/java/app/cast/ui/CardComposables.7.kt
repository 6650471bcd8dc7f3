package app.cast.ui

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.plex.PlexClient
import app.background.PosterCache
import kotlinx.coroutines.flow.first
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint
import ui.theme.AppColors
import ui.theme.screenBackground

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
    // State keyed on the show's ratingKey starts over when another show is opened, so nothing from
    // the previous show appears.
    var show by remember(showItem.ratingKey) { mutableStateOf(showItem) }
    var seasons by remember(showItem.ratingKey) { mutableStateOf<List<Metadata>>(emptyList()) }
    var onDeck by remember(showItem.ratingKey) { mutableStateOf<Metadata?>(null) }
    var seriesWatched by remember(showItem.ratingKey) { mutableStateOf(false) }
    // Keyed on the season instead, so the list empties on every season change and stays empty
    // while season is null.
    var episodes by remember(season?.ratingKey) { mutableStateOf<List<Metadata>>(emptyList()) }
    var trailerUrl by remember(showItem.ratingKey) { mutableStateOf<String?>(null) }
    var themeUrl by remember(showItem.ratingKey) { mutableStateOf<String?>(null) }
    var backdrop by remember(showItem.ratingKey) { mutableStateOf<Bitmap?>(null) }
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
                onDone()
            }
        }
    }

    val playerListener = object : Player.Listener {}
    // Muted, looping trailer shown behind the details.
    val trailerPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            volume = 0f
            repeatMode = Player.REPEAT_MODE_ONE
            addListener(playerListener)
        }
    }
    // Theme music, played once.
    val themePlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            // Squares the 0–1 setting, so 0.5 plays at 0.25 and 1.0 stays at full volume.
            volume = themeVolume * themeVolume
            repeatMode = Player.REPEAT_MODE_OFF
            addListener(playerListener)
        }
    }
    // The remember block above reads themeVolume only once, so later changes reach the player only
    // through this effect.
    LaunchedEffect(themeVolume) {
        themePlayer.volume = themeVolume * themeVolume
    }
    // Both players are created once per composition and must be released when it leaves, or their
    // decoders stay held.
    DisposableEffect(trailerPlayer, themePlayer) {
        onDispose {
            trailerPlayer.release()
            themePlayer.release()
        }
    }

    // The loads run one after another and each result is shown as soon as it arrives. If metadata
    // returns null, the passed-in item is used.
    LaunchedEffect(showItem.ratingKey) {
        val details = client.metadata(endpoint, showItem.ratingKey) ?: showItem
        show = details
        seriesWatched = client.isWatched(endpoint, details)
        themeUrl = client.themeUrl(endpoint, details)
        seasons = client.children(endpoint, details.ratingKey)
        onDeck = client.onDeck(endpoint, details.ratingKey)
        trailerUrl = client.trailerUrl(endpoint, details)
    }
    // Runs again when the fetched details bring a different art value than showItem.
    LaunchedEffect(show.art) {
        backdrop = posters.load(client, endpoint, show.art)
    }
    LaunchedEffect(season?.ratingKey) {
        if (season != null) {
            lastSeasonKey = season.ratingKey
            episodes = client.children(endpoint, season.ratingKey)
        }
    }
    // A null or blank URL stops any trailer still playing from an earlier value.
    LaunchedEffect(trailerUrl) {
        val url = trailerUrl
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
        if (season == null && seasons.isNotEmpty()) {
            // seasonFocus is attached only to the card whose key matches lastSeasonKey, so it is
            // used only once a season has been opened.
            if (lastSeasonKey != null) seasonFocus.requestFocus() else playFocus.requestFocus()
        }
    }
    LaunchedEffect(episodes) {
        if (episodes.isNotEmpty()) {
            // Waits until the lazy list reports items, because focus cannot be requested before
            // the target card is composed and holds its requester.
            snapshotFlow { episodeListState.layoutInfo.totalItemsCount }.first { it > 0 }
            episodeFocus.requestFocus()
        }
    }

    // First episode in progress, else first unwatched one, else the first.
    val initialIndex = remember(episodes) {
        // Example: viewOffset [0, 0, 120000] and viewCount [1, 0, 0] give 2, because an
        // in-progress episode wins over an unwatched one. An empty list gives 0.
        episodes.indexOfFirst { it.viewOffset > 0L }.takeIf { it >= 0 }
            ?: episodes.indexOfFirst { it.viewCount == 0 }.takeIf { it >= 0 }
            ?: 0
    }

    Box(
        modifier = Modifier.fillMaxSize().screenBackground().onKeyEvent { e ->
            if (e.type == KeyEventType.KeyUp && e.key == Key.Back) {
                // Back on the episode list returns to the show page first. Only a second Back
                // closes the screen.
                if (season != null) onSeason(null) else onClose()
                true
            } else false
        },
    ) {
        ShowBackdrop(trailerUrl, trailerPlayer, backdrop)

        if (season == null) {
            val seasonCount = when {
                show.childCount > 1 -> "${show.childCount} saisons"
                show.childCount == 1 -> "1 saison"
                else -> ""
            }
            val episodeCount = if (show.leafCount > 0) "${show.leafCount} \u00e9pisodes" else ""
            // A year of 0 is dropped. Blank parts are filtered out before joining, so no doubled
            // separators appear.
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
                val genres = MetadataText.genres(show)
                if (!genres.isBlank()) {
                    Text(genres, modifier = Modifier.padding(top = 2.dp), color = AppColors.textPrimary, fontSize = 15.sp)
                }
                Text(
                    MetadataText.rating(show) + "    " + MetadataText.contentRating(show) + "    " + MetadataText.studio(show),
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
                    // Resume is shown only when the on-deck item has a viewOffset of at least
                    // 30000. Anything below that still reads as a fresh play.
                    val playLabel = if (nextEpisode != null && nextEpisode.viewOffset >= 30000L) "Reprendre" else "Lecture"
                    // The episode tag needs both indices above 0. For example, parentIndex 2 and
                    // index 5 give "Reprendre S2 E5".
                    val playText = if (nextEpisode != null && nextEpisode.parentIndex > 0 && nextEpisode.index > 0) {
                        playLabel + " S" + nextEpisode.parentIndex + " E" + nextEpisode.index
                    } else playLabel
                    LabeledButton(playText, playFocus, true) {
                        // nextEpisode may be null. The show is passed along too, so the caller can
                        // decide what to play.
                        onPlay(nextEpisode, show)
                    }
                    LabeledButton(if (seriesWatched) "S\u00e9rie marqu\u00e9e comme vue" else "Marquer la s\u00e9rie comme vue") {
                        // The target is captured before the call, so the callback applies the
                        // value that was requested even if seriesWatched has changed since.
                        val target = !seriesWatched
                        client.setWatched(endpoint, show.ratingKey, target) { result ->
                            seriesWatched = target
                            statusMessage = result
                        }
                    }
                }
                // A non-blank message from the caller takes precedence over the local status line.
                if (!message.isBlank() || !statusMessage.isBlank()) {
                    Text(
                        if (message.isBlank()) statusMessage else message,
                        modifier = Modifier.padding(top = 8.dp),
                        color = Color(0xFF9AA3AD),
                        fontSize = 13.sp,
                    )
                }
                Spacer(Modifier.weight(1f))
                Text("Saisons", color = AppColors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                LazyRow(
                    modifier = Modifier.padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by ratingKey keeps each card's identity, and with it the focus
                    // requester, stable when the list is reloaded.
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
                // The hint shows only while no status message is set.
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
