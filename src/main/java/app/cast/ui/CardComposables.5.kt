package app.cast.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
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
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.tv.material3.Text
import client.ApiClient
import client.CastDetails
import images.ImageLoader
import settings.AppSettings
import theme.Accent
import theme.Background
import theme.FocusColor
import theme.TextPrimary
import theme.screenSurface
import tracks.TrackPreference
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

object CardComposables {

    /**
     * Full-screen detail page: silent preview video and theme music behind an info column,
     * with the action buttons and the track options along the bottom.
     */
    @Composable
    fun MediaDetailScreen(
        metadata: Metadata,
        client: ApiClient,
        endpoint: ServerEndpoint,
        settings: AppSettings,
        onPlay: (Metadata, Long, String, String?, String?) -> Unit,
        onTrailers: (Metadata) -> Unit,
        onClose: () -> Unit,
        footerText: String,
        trailerUrl: String? = null,
        themeUrl: String? = null,
        trackPreference: TrackPreference? = null,
        musicVolume: Float,
        imageLoader: ImageLoader?,
        language: String?,
    ) {
        val context = LocalContext.current
        // State keyed on ratingKey resets when another item is shown. The focus requesters and
        // open flags below survive the change.
        var cast by remember(metadata.ratingKey()) { mutableStateOf<List<CastMember>>(emptyList()) }
        var selectedCast by remember(metadata.ratingKey()) { mutableStateOf<CastMember?>(null) }
        var castDetails by remember(metadata.ratingKey()) { mutableStateOf<CastDetails?>(null) }
        val castFocus = remember { FocusRequester() }
        var showSummary by remember(metadata.ratingKey()) { mutableStateOf(false) }
        var summaryFocused by remember { mutableStateOf(false) }
        val summaryFocus = remember { FocusRequester() }
        var summaryOpened by remember { mutableStateOf(false) }
        // Focus goes back to the summary once its overlay has been closed.
        LaunchedEffect(showSummary) {
            if (showSummary) {
                // This flag keeps the first run, where showSummary starts false, from taking focus
                // away from the Play button.
                summaryOpened = true
            } else if (summaryOpened) {
                summaryOpened = false
                summaryFocus.requestFocus()
            }
        }
        val imageUrl: (String) -> String = { path -> client.imageUrl(endpoint, path) }
        LaunchedEffect(selectedCast) {
            // Details are cleared first so the panel never shows the previous member. A new
            // selection cancels a load that is still running.
            castDetails = null
            val member = selectedCast ?: return@LaunchedEffect
            castDetails = client.loadCastDetails(endpoint, member, language)
        }
        var castOpened by remember { mutableStateOf(false) }
        // Focus goes back to the cast row once the cast panel has been closed.
        LaunchedEffect(selectedCast) {
            if (selectedCast != null) {
                // Without this flag the first run, with no member selected, would move focus to
                // the cast row.
                castOpened = true
            } else if (castOpened) {
                castOpened = false
                castFocus.requestFocus()
            }
        }
        var currentMetadata by remember(metadata.ratingKey()) { mutableStateOf(metadata) }
        var watched by remember(metadata.ratingKey()) { mutableStateOf(metadata.viewCount > 0) }
        var previewUrl by remember(metadata.ratingKey()) { mutableStateOf<String?>(null) }
        var themeMusicUrl by remember(metadata.ratingKey()) { mutableStateOf<String?>(null) }
        // Not keyed, so a status message stays when the item changes.
        var statusMessage by remember { mutableStateOf("") }
        val resolutionOptions = DetailFormat.resolutionOptions(currentMetadata)
        val audioOptions = DetailFormat.audioOptions(currentMetadata)
        val subtitleOptions = DetailFormat.subtitleOptions(currentMetadata)
        var resolution by remember(metadata.ratingKey()) { mutableStateOf("native") }
        // A saved audio choice is only kept when this item still offers it.
        var audio by remember(metadata.ratingKey(), audioOptions) {
            val saved = trackPreference?.audioStream()?.takeIf { key -> audioOptions.any { it.first == key } }
            mutableStateOf(saved ?: DetailFormat.defaultAudio(currentMetadata, settings.audioLanguage()))
        }
        // Also recomputed when subtitleOptions changes after the full metadata loads.
        var subtitle by remember(metadata.ratingKey(), subtitleOptions) {
            mutableStateOf(
                if (trackPreference != null) {
                    DetailFormat.preferredSubtitle(
                        currentMetadata,
                        trackPreference.subtitleLanguage(),
                        trackPreference.subtitleStream(),
                    )
                } else {
                    DetailFormat.defaultSubtitle(currentMetadata, settings.subtitleLanguage())
                }
            )
        }
        // Holds "resolution", "audio", "subs" or null when no picker is open.
        var openOption by remember(metadata.ratingKey()) { mutableStateOf<String?>(null) }
        val playFocus = remember { FocusRequester() }
        val pickerFocus = remember { FocusRequester() }
        val playerListener = object : Player.Listener {}
        // Both players are remembered without a key, so they are reused when the item changes. The
        // preview is muted and loops one item.
        val previewPlayer = remember {
            ExoPlayer.Builder(context).build().apply {
                volume = 0f
                repeatMode = Player.REPEAT_MODE_ONE
                addListener(playerListener)
            }
        }
        val musicPlayer = remember {
            ExoPlayer.Builder(context).build().apply {
                // Volume is squared so the slider follows loudness more evenly, e.g. a setting of
                // 0.5 plays at 0.25 and 0.8 at 0.64.
                volume = musicVolume * musicVolume
                repeatMode = Player.REPEAT_MODE_OFF
                addListener(playerListener)
            }
        }
        // The remember block above runs only once, so this carries later volume changes to the
        // player that is already running.
        LaunchedEffect(musicVolume) {
            musicPlayer.volume = musicVolume * musicVolume
        }
        // Both players are released when the page leaves composition. The keys are the remembered
        // instances, so this does not rerun on recomposition.
        DisposableEffect(previewPlayer, musicPlayer) {
            onDispose {
                previewPlayer.release()
                musicPlayer.release()
            }
        }
        // If the full fetch returns null, the metadata that was passed in is kept. A themeUrl
        // argument takes precedence over the server lookup. The preview only uses trailerUrl.
        LaunchedEffect(metadata.ratingKey()) {
            val loaded = client.loadMetadata(endpoint, metadata.ratingKey()) ?: metadata
            currentMetadata = loaded
            watched = loaded.viewCount > 0
            cast = client.loadCast(endpoint, loaded)
            themeMusicUrl = themeUrl ?: client.themeMusicUrl(endpoint, loaded)
            previewUrl = trailerUrl
        }
        // Playback starts only once previewUrl is set by the metadata load. A null URL leaves the
        // player idle.
        LaunchedEffect(previewUrl) {
            val url = previewUrl ?: return@LaunchedEffect
            previewPlayer.setMediaItem(MediaItem.fromUri(url))
            previewPlayer.prepare()
            previewPlayer.play()
        }
        LaunchedEffect(themeMusicUrl) {
            val url = themeMusicUrl ?: return@LaunchedEffect
            musicPlayer.setMediaItem(MediaItem.fromUri(url))
            musicPlayer.prepare()
            musicPlayer.play()
        }
        LaunchedEffect(Unit) {
            playFocus.requestFocus()
        }
        // This also runs on first composition with a null value. Closing any picker sends focus to
        // the Play button, not back to its option row.
        LaunchedEffect(openOption) {
            if (openOption != null) {
                pickerFocus.requestFocus()
            } else {
                playFocus.requestFocus()
            }
        }
        // A year of zero or below is left blank and dropped, e.g. year 2019 with a runtime gives
        // "2019", three spaces, then the runtime. With neither, the line is empty and not drawn.
        val yearText = if (currentMetadata.year > 0) currentMetadata.year.toString() else ""
        val metaLine = listOf(yearText, DetailFormat.runtime(currentMetadata.duration()))
            .filterNot { it.isBlank() }
            .joinToString("   ")
        val badges = DetailFormat.badges(currentMetadata)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .screenSurface()
                .onKeyEvent { event ->
                    // Back closes the open picker or overlay first, the page last.
                    if (event.type != KeyEventType.KeyUp || event.key != Key.Back) {
                        return@onKeyEvent false
                    }
                    when {
                        // Only one layer closes per press, and the event is consumed. Back on key
                        // down and all other keys pass through.
                        openOption != null -> openOption = null
                        showSummary -> showSummary = false
                        selectedCast != null -> selectedCast = null
                        else -> onClose()
                    }
                    true
                },
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                // The player view is only created once a preview URL is known.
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
                // The video fills the right 62 percent, starting at 38 percent. The info column
                // ends at 56 percent. The background stays opaque to 46 percent and 88 percent
                // opaque at 66 percent, so the text stays readable where the two overlap.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.horizontalGradient(
                                0f to Background,
                                0.46f to Background,
                                0.66f to Background.copy(alpha = 0.88f),
                                0.84f to Background.copy(alpha = 0.28f),
                                1f to Background.copy(alpha = 0.42f),
                            )
                        ),
                )
                // The top is darkened and the bottom is fully opaque behind the button row.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.verticalGradient(
                                0f to Background.copy(alpha = 0.72f),
                                0.18f to Color.Transparent,
                                0.72f to Color.Transparent,
                                1f to Background,
                            )
                        ),
                )
                // The 88 dp bottom padding leaves room for the button row drawn over the bottom
                // edge.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.56f)
                        .fillMaxHeight()
                        .padding(start = 36.dp, top = 28.dp, end = 16.dp, bottom = 88.dp),
                ) {
                    Text(
                        text = currentMetadata.title,
                        color = TextPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    // For episodes, both season and episode must be above zero to show, e.g. show
                    // "X", season 2, episode 5 gives "X  ·  S2 E5". Other types show the tagline.
                    val subtitleLine = if (currentMetadata.type() == "episode") {
                        listOf(
                            currentMetadata.showTitle,
                            if (currentMetadata.seasonNumber() > 0 && currentMetadata.episodeNumber() > 0) {
                                "S${currentMetadata.seasonNumber()} E${currentMetadata.episodeNumber()}"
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
                            color = TextPrimary,
                            fontSize = 16.sp,
                        )
                    }
                    if (badges.isNotEmpty()) {
                        Text(
                            text = badges.joinToString("    "),
                            modifier = Modifier.padding(top = 8.dp),
                            color = Accent,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    val credits = DetailFormat.credits(currentMetadata)
                    if (credits.isNotBlank()) {
                        Text(
                            text = credits,
                            modifier = Modifier.padding(top = 8.dp),
                            color = TextPrimary,
                            fontSize = 15.sp,
                        )
                    }
                    Text(
                        text = DetailFormat.videoInfo(currentMetadata) + "    " +
                            DetailFormat.audioInfo(currentMetadata) + "    " +
                            DetailFormat.fileInfo(currentMetadata),
                        modifier = Modifier.padding(top = 8.dp),
                        color = TextPrimary,
                        fontSize = 15.sp,
                    )
                    val description = currentMetadata.description
                    // The summary is made focusable so the D-pad can reach it and open the
                    // overlay. It is cut to 3 lines when the cast row is shown and 6 otherwise.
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
                                    Modifier.border(2.dp, FocusColor, RoundedCornerShape(6.dp))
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
                    // Same condition as the summary line limit above, so the cast row and the
                    // shorter summary always appear together.
                    if (cast.isNotEmpty() && imageLoader != null) {
                        CastRow(
                            cast,
                            imageLoader,
                            imageUrl,
                            castFocus,
                            { member -> selectedCast = member },
                            Modifier.padding(top = 12.dp),
                        )
                    }
                    // footerText takes precedence, so statusMessage only shows when footerText is
                    // blank.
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
                if (currentMetadata.viewOffset() >= 30_000L) {
                    // playFocus goes to the first button in either branch, so initial focus lands
                    // on Reprendre or Lecture.
                    LabeledButton("Reprendre à " + formatDuration(currentMetadata.viewOffset()), playFocus, true) {
                        onPlay(currentMetadata, currentMetadata.viewOffset(), resolution, audio, subtitle)
                    }
                    RestartButton {
                        onPlay(currentMetadata, 0L, resolution, audio, subtitle)
                    }
                } else {
                    LabeledButton("Lecture", playFocus, true) {
                        onPlay(currentMetadata, 0L, resolution, audio, subtitle)
                    }
                }
                if (currentMetadata.type() != "episode") {
                    LabeledButton("Bandes-annonces") {
                        onTrailers(currentMetadata)
                    }
                }
                // The label flips before the server call returns. The callback's message shows in
                // the footer unless footerText is set.
                LabeledButton(if (watched) "Marqué comme lu" else "Marquer comme lu") {
                    val target = !watched
                    watched = target
                    client.setWatched(endpoint, currentMetadata, target) { message -> statusMessage = message }
                }
                Spacer(Modifier.width(24.dp))
                // Falls back to "Native" when the current key is not among the options.
                val resolutionLabel = resolutionOptions.firstOrNull { it.first == resolution }?.second ?: "Native"
                OptionRow("Résolution", resolutionLabel) {
                    openOption = "resolution"
                }
                // When the chosen key is not listed, its language label is shown instead.
                val audioLabel = audioOptions.firstOrNull { it.first == audio }?.second
                    ?: DetailFormat.languageLabel(audio)
                OptionRow("Audio", audioLabel) {
                    openOption = "audio"
                }
                val subtitleLabel = subtitleOptions.firstOrNull { it.id == subtitle }?.label ?: "Sans"
                OptionRow("Sous-titres", subtitleLabel) {
                    openOption = "subs"
                }
            }
            if (openOption != null) {
                // Subtitles are mapped to id and label pairs so the picker takes a single shape.
                // Any other value opens the resolution list.
                val options = when (openOption) {
                    "audio" -> audioOptions
                    "subs" -> subtitleOptions.map { it.id to it.label }
                    else -> resolutionOptions
                }
                OptionPicker(
                    options,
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
                        // Clearing openOption here also sends focus back to Play through the
                        // effect above.
                        openOption = null
                    },
                )
            }
            if (showSummary) {
                val overlaySubtitle = if (currentMetadata.type() == "episode") {
                    listOf(
                        currentMetadata.showTitle,
                        if (currentMetadata.seasonNumber() > 0 && currentMetadata.episodeNumber() > 0) {
                            "S${currentMetadata.seasonNumber()} E${currentMetadata.episodeNumber()}"
                        } else {
                            ""
                        },
                    )
                        .filterNot { it.isBlank() }
                        .joinToString("  \u00B7  ")
                } else {
                    currentMetadata.tagline
                }
                // The overlay gets the raw description, without the placeholder used in the info
                // column.
                SummaryOverlay(currentMetadata.title, overlaySubtitle, currentMetadata.description)
            }
            // Copied to a local so the null check smart-casts. A delegated var cannot be
            // smart-cast.
            val member = selectedCast
            if (member != null && imageLoader != null) {
                CastPanel(member, castDetails, imageLoader, imageUrl)
            }
        }
    }
}
