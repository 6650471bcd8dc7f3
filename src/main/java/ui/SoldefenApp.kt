package ui

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.unit.dp
import app.async.actions.LibraryOptionsDialog
import app.async.actions.invitationContent
import app.cast.ui.MediaDetailScreen
import app.cast.ui.SeriesContent
import app.background.ContentType
import app.background.MainScreen
import app.background.MediaType
import app.background.PosterCache
import app.background.RailEntry
import app.background.Shelf
import app.cast.ui.getStreamIdForLanguage
import app.playback.ActionDispatcher3
import app.playback.EndpointPollTask
import app.playback.AppContentLambda
import app.playback.EpisodeChoice
import app.playback.EpisodeStarter
import app.playback.ServerCheckAction
import app.playback.ExecutorHolder
import app.playback.ExtrasLoader
import app.playback.ItemRouter
import app.playback.StartPlaybackAction
import app.playback.FilterStateUpdater
import app.playback.HomeLoader
import app.playback.ItemLaunchHandler
import app.playback.LoadAccountName
import app.playback.ScreenLoader
import app.playback.SearchResultsLoader
import app.playback.SettingsScreenContent
import app.playback.ServerStateListener
import app.playback.StateAction
import app.playback.StateResetAction2
import app.playback.PosterPrefetchContinuation
import app.playback.refreshServer
import app.playback3.ClipPlay
import app.playback2.PlayerType
import app.playback3.MpvPlayerScreen
import app.playback3.PlayerScreen
import app.plex.PlexClient
import app.plex.PlexInvite
import app.settings.PlexPreferences
import app.theme.AppTheme
import app.update.UpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.MainActivity
import tv.soldefen.plex.auth.PinAuthClient
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import ui.theme.AppColors

/**
 * Root of the app: holds the navigation state and shows the sign-in screen until a token is
 * stored; then it finds the servers, loads the first one and shows the browse screen of the
 * current route, with the screens opened from it above.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun SoldefenApp(
    prefs: PlexPreferences,
    client: PlexClient,
    authClient: PinAuthClient,
    posterCache: PosterCache,
    updateManager: UpdateManager,
    context: MainActivity,
) {
    val token = remember { mutableStateOf(prefs.getToken()) }
    val accountName = remember { mutableStateOf<String?>(prefs.getAccountName()) }
    // "home", "search", "settings" or the key of a library section.
    val route = remember { mutableStateOf("home") }
    val contentType = remember { mutableStateOf(ContentType.NEWS) }
    val servers = remember { mutableStateOf(prefs.getServers()) }
    val serverIndex = remember { mutableStateOf(prefs.getServerIndex()) }
    // False while the first load runs.
    val loaded = remember { mutableStateOf(true) }
    val progress = remember { mutableStateOf(0f) }
    val status = remember { mutableStateOf<String?>(null) }
    val sections = remember { mutableStateOf<List<LibrarySection>>(emptyList()) }
    val sectionSummary = remember { mutableStateOf<String?>(null) }
    val serverUri = remember { mutableStateOf<String?>(null) }
    val shelves = remember { mutableStateOf<List<Shelf>>(emptyList()) }
    val filters = remember { mutableStateOf<List<MediaType>>(emptyList()) }
    val rail = remember { mutableStateOf<List<RailEntry>>(emptyList()) }
    val activeServer = remember { mutableStateOf<Any?>(null) }
    val gridItems = remember { mutableStateOf<List<Metadata>>(emptyList()) }
    val screenMessage = remember { mutableStateOf("") }
    val background = remember { mutableStateOf<Bitmap?>(null) }
    // What Back closes, in StateResetAction2's order.
    val canClear = remember { mutableStateOf<(() -> Boolean)?>(null) }
    val offeredUpdate = remember { mutableStateOf<UpdateManager.UpdateInfo?>(null) }
    val clips = remember { mutableStateOf<List<*>?>(null) }
    val statusText = remember { mutableStateOf<String?>("") }
    val invites = remember { mutableStateOf<List<*>?>(null) }
    val accepting = remember { mutableStateOf(false) }
    val message = remember { mutableStateOf<String?>(null) }
    val libraryOptions = remember { mutableStateOf(false) }
    // The settings screen's own values, read back from the preferences.
    val playbackSettings = remember { mutableStateOf(prefs.getPlaybackSettings()) }
    val themeVolume = remember { mutableIntStateOf(prefs.getThemeVolume()) }
    val prerollVolume = remember { mutableIntStateOf(prefs.getPrerollVolume()) }
    // The play queue reads the pause from ExecutorHolder, kept equal to the saved one.
    val prerollPauseUntil = remember { mutableStateOf(prefs.getPrerollPauseUntil().also { ExecutorHolder.prerollPauseUntil = it }) }
    val updateProgress = remember { mutableFloatStateOf(-1f) }
    val updateError = remember { mutableStateOf("") }
    val invitationStatus = remember { mutableStateOf("") }
    val openMetadata = remember { mutableStateOf<Metadata?>(null) }
    val openEpisode = remember { mutableStateOf<Metadata?>(null) }
    val openMovie = remember { mutableStateOf<Metadata?>(null) }
    val openId = remember { mutableStateOf<String?>(null) }
    val returnId = remember { mutableStateOf<String?>(null) }
    val returns = remember { mutableIntStateOf(0) }
    val openShow = remember { mutableStateOf<Metadata?>(null) }
    val seasons = remember { mutableStateOf<List<*>>(emptyList<Metadata>()) }
    val collection = remember { mutableStateOf<Metadata?>(null) }
    // The season opened on the series screen (null: the show page).
    val openSeason = remember { mutableStateOf<Metadata?>(null) }
    // Playback: the item being started (StartPlaybackAction's player state), the playback settings read
    // when it starts and the message of a start that failed; the play queue is `clips`, which the
    // player screen plays and Back clears.
    val playerItem = remember { mutableStateOf<Triple<Metadata, String, Boolean>?>(null) }
    val playSettings = remember { mutableStateOf<Any?>(prefs.getPlaybackSettings()) }
    val playMessage = remember { mutableStateOf<Any?>("") }
    val audioTrack = remember { mutableStateOf<Any?>(emptyList<Any?>()) }
    val subtitleTrack = remember { mutableStateOf<Any?>(null) }
    val intro = remember { mutableStateOf(true) }
    val server = servers.value.getOrNull(serverIndex.value)

    LaunchedEffect(token.value) {
        if (token.value.isNullOrBlank()) return@LaunchedEffect
        LoadAccountName(prefs, token, accountName, client).run()
        val loader = HomeLoader(
            client, prefs, token, loaded, progress, Handler(Looper.getMainLooper()), servers, serverIndex,
            status, sections, sectionSummary, serverUri, shelves, filters, route, contentType,
        )
        withContext(Dispatchers.IO) { loader.load(this) }
    }
    // The rail: home, the shown sections of the server, then search.
    LaunchedEffect(sections.value) {
        rail.value = listOf(RailEntry("home", "Accueil", "A", "home")) + app.playback.ExecutorHolder.buildContinue(sections.value) +
            RailEntry("search", "Recherche", "R", "search")
    }
    // Each change of route, tab, opened season or collection loads the screen's content.
    LaunchedEffect(server, loaded.value, route.value, contentType.value, seasons.value, collection.value) {
        if (loaded.value && server != null) {
            @Suppress("UNCHECKED_CAST")
            ScreenLoader(
                server, route, shelves, gridItems, screenMessage, seasons as MutableState<List<Metadata>>, collection,
                client, sections, contentType, rail, posterCache,
            ).load()
        }
    }
    // The posters of every shelf are fetched ahead into the cache.
    LaunchedEffect(shelves.value, server) {
        @Suppress("UNCHECKED_CAST")
        PosterPrefetchContinuation(null, client, posterCache, shelves as MutableState<Any?>, mutableStateOf(emptyList<Metadata>()), server)
            .invoke(this, null)
    }
    LaunchedEffect(message.value) {
        if (message.value == "exit") context.finish()
        if (message.value == "signout") {
            message.value = null
            StateAction(prefs, token, accountName, servers, 1).invoke()
        }
    }
    // A server chosen in the settings (its sections emptied): its sections and home load.
    LaunchedEffect(server, loaded.value) {
        @Suppress("UNCHECKED_CAST")
        if (loaded.value) refreshServer(
            server, serverUri as MutableState<Any?>, sections as MutableState<Any?>, client, prefs, rail as MutableState<Any?>,
            route as MutableState<Any?>, contentType as MutableState<Any?>, shelves as MutableState<Any?>,
            gridItems as MutableState<Any?>, status as MutableState<Any?>,
        )
    }
    val back = remember {
        @Suppress("UNCHECKED_CAST")
        StateResetAction2(
            canClear, offeredUpdate, clips as MutableState<List<*>?>, statusText, invites as MutableState<List<*>?>, accepting,
            message, libraryOptions, openMetadata, openEpisode, openMovie, openId, returnId, returns, openShow,
            route as MutableState<String?>, seasons, collection, contentType,
        )
    }
    AppTheme {
        Surface(Modifier.fillMaxSize()) {
            if (token.value.isNullOrBlank()) {
                SignInScreen(authClient) { newToken ->
                    prefs.prefs.edit().putString("token", newToken).apply()
                    token.value = newToken
                }
            } else {
                BackHandler { back() }
                @Suppress("UNCHECKED_CAST")
                val onSelect = remember {
                    FilterStateUpdater(route as MutableState<Any?>, audioTrack, subtitleTrack, contentType as MutableState<Any?>, 0)
                }
                val title = when {
                    !loaded.value -> "Chargement…"
                    route.value == "home" -> server?.name ?: "Accueil"
                    else -> rail.value.firstOrNull { it.id == route.value }?.title ?: screenMessage.value
                }
                MainScreen(
                    route.value, rail.value, title, contentType.value, server?.name ?: "",
                    true, message.value ?: status.value ?: screenMessage.value.takeIf { it != "Accueil" && it != "Quoi de neuf" }.orEmpty(),
                    maxOf(0, rail.value.indexOfFirst { it.id == route.value }), shelves.value, gridItems.value,
                    route.value == "settings" || route.value == "search" || libraryOptions.value || openShow.value != null || openMovie.value != null || !clips.value.isNullOrEmpty() ||
                        openEpisode.value != null || openMetadata.value != null, intro.value && loaded.value,
                    { entry -> onSelect(entry) }, posterCache, background.value, accountName.value.orEmpty(),
                    if (loaded.value) 100 else (progress.value * 100).toInt(),
                    { item ->
                        // Any other kind than those ItemRouter opens plays as a queue (ExtrasLoader mode 0).
                        playSettings.value = prefs.getPlaybackSettings()
                        @Suppress("UNCHECKED_CAST")
                        ItemRouter(
                            true, server, contentType as MutableState<Any?>, collection as MutableState<Any?>, openId as MutableState<Any?>,
                            openSeason as MutableState<Any?>, openShow as MutableState<Any?>, seasons as MutableState<Any?>,
                            openMovie as MutableState<Any?>, mutableStateOf(null), mutableStateOf(null), client, prefs, playSettings,
                            mutableStateOf(null), clips as MutableState<Any?>,
                        ).invoke(item)
                    },
                    { item -> client.buildTranscodedPhotoUrls(server ?: return@MainScreen emptyList(), item.thumb, 240, 360) },
                    { type -> contentType.value = type },
                    { intro.value = false },
                    { item, event ->
                        @Suppress("UNCHECKED_CAST")
                        ItemLaunchHandler(server, client, shelves as MutableState<Any?>, status as MutableState<Any?>)(item, event)
                    },
                    {
                        // The settings (route "settings"): sign-out goes through message ("signout"), the hidden
                        // libraries through libraryOptions, a chosen server empties the sections (refreshServer above).
                        @Suppress("UNCHECKED_CAST")
                        remember {
                            SettingsScreenContent(
                                prefs, { ActionDispatcher3(1, context, MainActivity::class.java, "applyLanguage", "applyLanguage(Ljava/lang/String;)V", 0, 0)(it) },
                                updateManager, context, client, route, playbackSettings, servers as MutableState<List<Any?>>, serverIndex,
                                invitationStatus, statusText as MutableState<String>, updateProgress, updateError, offeredUpdate, themeVolume,
                                accountName as MutableState<String>, prerollPauseUntil, prerollVolume, sections as MutableState<Any?>,
                                message as MutableState<Any?>, libraryOptions as MutableState<Any?>, token as MutableState<Any?>,
                                accepting as MutableState<Any?>, invites as MutableState<Any?>,
                            )
                        }.Content()
                        if (route.value == "search" && server != null) {
                            val results = remember { mutableStateOf<List<Metadata>?>(null) }
                            LaunchedEffect(server) { SearchResultsLoader(server, route, results, sections, client).load() }
                            // The film's detail states that ShowSelectionHandler passes on (unread until the detail screens are joined).
                            val movieStates = remember { List(5) { mutableStateOf<Any?>(null) } }
                            Box(Modifier.fillMaxSize().background(AppColors.background).padding(start = 48.dp, top = 24.dp, end = 24.dp)) {
                                ServerStateListener(
                                    server, client, posterCache, prefs, results, openId, openEpisode, openShow, openMovie, movieStates[0],
                                    movieStates[1], movieStates[2], movieStates[3], movieStates[4],
                                ).invoke(currentComposer, 1)
                            }
                        }
                    },
                ) {
                    // The opened film or episode above the series screen above the browse screen; Back
                    // (the screens' own on key-up, else the root's) closes one layer in StateResetAction2's order.
                    val detail = openMetadata.value?.takeIf { it.type == "movie" || it.type == "episode" }
                        ?: openEpisode.value ?: openMovie.value
                    // A film's trailers, as its "Bandes-annonces" button loads them: the first plays silently on its detail.
                    val trailers = remember(detail?.ratingKey) { mutableStateOf<Any?>(null) }
                    LaunchedEffect(trailers) {
                        if (server != null && detail?.type == "movie") Thread(ExtrasLoader(client, server, detail, prefs, playSettings, trailers, 1)).start()
                    }
                    val show = openShow.value
                    // HomeLoader's "Accueil" names the home; the screens' footers show only messages.
                    // A start that failed shows its message; one under way, "Chargement…".
                    val footer = (playMessage.value as String).ifBlank { if (playerItem.value != null) "Chargement…" else "" }
                        .ifBlank { status.value.takeIf { it != "Accueil" }.orEmpty() }
                    // The player above all while its queue plays; closing it (Back, end of the feature)
                    // brings back the screen it was started from, which reloads the item's view state.
                    val queue = clips.value?.filterIsInstance<ClipPlay>().orEmpty()
                    val startPlayback = remember(server) {
                        ExecutorHolder.prerollPauseUntil = prefs.getPrerollPauseUntil()
                        @Suppress("UNCHECKED_CAST")
                        server?.let { StartPlaybackAction(playMessage as MutableState<String>, playerItem, client, it, prefs, playSettings, clips as MutableState<Any?>) }
                    }
                    @Suppress("UNCHECKED_CAST")
                    val startEpisode = remember(server) { EpisodeStarter(prefs, client, playMessage, playSettings, clips as MutableState<Any?>, server) }
                    if (server != null && queue.isNotEmpty()) {
                        // The settings' engine: libmpv (MPV) or media3.
                        val settings = prefs.getPlaybackSettings()
                        if (settings.player == PlayerType.MPV) MpvPlayerScreen(queue, client, server, prefs, settings) { clips.value = null; playerItem.value = null }
                        // A feature that cannot play is replayed in compatibility mode (ServerCheckAction 0): a new queue, a new player.
                        else key(queue) {
                            @Suppress("UNCHECKED_CAST")
                            PlayerScreen(queue, client, server, prefs, ServerCheckAction(server, prefs, clips as MutableState<Any?>, playSettings, client, 0)) { clips.value = null; playerItem.value = null }
                        }
                    } else if (server != null && detail != null) {
                        MediaDetailScreen(
                            detail, client, server, prefs.getPlaybackSettings(),
                            { item, offset, resolution, audio, subtitle ->
                                // The detail's audio choice is a language: the stream of that language plays.
                                val audioId = audio?.let { item.getStreamIdForLanguage(it) }?.toString().orEmpty()
                                playSettings.value = prefs.getPlaybackSettings()
                                if (item.type == "episode") {
                                    startEpisode(item.grandparentRatingKey, item, EpisodeChoice(resolution, audioId, subtitle.orEmpty()), offset == 0L)
                                } else {
                                    startPlayback?.invoke(item, resolution, audioId, subtitle.orEmpty(), offset == 0L)
                                }
                            },
                            { item ->
                                playSettings.value = prefs.getPlaybackSettings()
                                @Suppress("UNCHECKED_CAST")
                                Thread(ExtrasLoader(client, server, item, prefs, playSettings, clips as MutableState<Any?>, 1)).start()
                            },
                            { back() }, footer,
                            trailerUrl = (trailers.value as? List<*>)?.filterIsInstance<ClipPlay>()?.firstOrNull()?.url,
                            trackPreference = prefs.getSeriesChoice(detail.grandparentRatingKey),
                            musicVolume = prefs.getThemeVolume() / 100f, imageLoader = posterCache, language = prefs.getToken(),
                        )
                    } else if (server != null && show != null) {
                        SeriesContent(
                            show, openSeason.value, client, server, posterCache, { openSeason.value = it },
                            { openEpisode.value = it },
                            { episode, parentShow ->
                                // The show's next episode, with the show's saved track choice.
                                playSettings.value = prefs.getPlaybackSettings()
                                if (episode != null) startEpisode((parentShow ?: show).ratingKey, episode, null, false)
                            },
                            { back() }, footer, prefs.getThemeVolume() / 100f,
                        )
                    }
                    if (libraryOptions.value) {
                        LibraryOptionsDialog(
                            servers.value, serverIndex.value, client, prefs,
                            { target, hidden ->
                                @Suppress("UNCHECKED_CAST")
                                AppContentLambda(
                                    prefs, client, sections as MutableState<Any?>, activeServer,
                                    status as MutableState<Any?>, server,
                                )(target, hidden)
                            },
                        ) { libraryOptions.value = false }
                    }
                    // The pending Plex invitations found from the settings: accepting sends each one, waits for a shared
                    // server (the current one is kept when none appears), then AcceptFriendAction saves and selects it;
                    // refreshServer goes home once the new server's sections are in, so its home loads them.
                    invites.value?.let { pending ->
                        @Suppress("UNCHECKED_CAST")
                        invitationContent(pending as List<PlexInvite>, accepting.value, {
                            accepting.value = true
                            Thread(EndpointPollTask(
                                pending, client, token.value, pending.any { it.server }, servers.value.map { it.clientIdentifier }.toMutableSet(),
                                prefs, accepting as MutableState<Any?>, invites as MutableState<Any?>, message as MutableState<Any?>,
                                server?.clientIdentifier.orEmpty(), servers as MutableState<Any?>, sections as MutableState<Any?>,
                                serverIndex as MutableState<Any?>, mutableStateOf<Any?>(null), loaded as MutableState<Any?>,
                            )).start()
                        }) { invites.value = null }
                    }
                }
            }
        }
    }
}
