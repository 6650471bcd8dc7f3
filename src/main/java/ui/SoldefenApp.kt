package ui

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.background.ContentType
import app.background.MediaType
import app.background.PosterCache
import app.background.Shelf
import app.playback.HomeLoader
import app.playback.LoadAccountName
import app.plex.PlexClient
import app.settings.PlexPreferences
import app.update.UpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.MainActivity
import tv.soldefen.plex.auth.PinAuthClient
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Root of the app: holds the navigation state and shows the sign-in screen until a token is
 * stored; then it finds the servers, loads the first one and shows the current route.
 */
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
    // The item being played, its stream URL and whether it resumes.
    val player = remember { mutableStateOf<Triple<Metadata, String, Boolean>?>(null) }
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
    LaunchedEffect(token.value) {
        if (token.value.isNullOrBlank()) return@LaunchedEffect
        LoadAccountName(prefs, token, accountName, client).run()
        val loader = HomeLoader(
            client, prefs, token, loaded, progress, Handler(Looper.getMainLooper()), servers, serverIndex,
            status, sections, sectionSummary, serverUri, shelves, filters, route, contentType,
        )
        withContext(Dispatchers.IO) { loader.load(this) }
    }
    MaterialTheme(colorScheme = darkColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            if (token.value.isNullOrBlank()) {
                SignInScreen(authClient) { newToken ->
                    prefs.prefs.edit().putString("token", newToken).apply()
                    token.value = newToken
                }
            } else {
                HomeRoute(servers.value.getOrNull(serverIndex.value), accountName.value, loaded.value, progress.value, status.value, shelves.value)
            }
        }
    }
}

/** The home route as far as it is joined: the server, the account and the home shelves. */
@Composable
private fun HomeRoute(
    server: ServerEndpoint?,
    accountName: String?,
    loaded: Boolean,
    progress: Float,
    status: String?,
    shelves: List<Shelf>,
) {
    Column(Modifier.padding(48.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(server?.name ?: "Soldefen TV", style = MaterialTheme.typography.headlineMedium)
        accountName?.takeIf { it.isNotBlank() }?.let { Text(it) }
        if (!loaded) LinearProgressIndicator(progress = { progress })
        status?.let { Text(it) }
        shelves.filter { it.items.isNotEmpty() }.forEach { shelf ->
            Text(shelf.title, style = MaterialTheme.typography.titleMedium)
            Text(shelf.items.joinToString(" · ") { it.title })
        }
    }
}
