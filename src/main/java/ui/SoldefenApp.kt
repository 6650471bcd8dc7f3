package ui

import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.background.ContentType
import app.background.MediaType
import app.background.PosterCache
import app.background.RailEntry
import app.background.Shelf
import app.playback.HomeLoader
import app.theme.AppTheme
import app.playback.LoadAccountName
import app.playback.ScreenLoader
import app.playback.StateAction
import app.playback.refreshServer
import app.plex.PlexClient
import app.settings.PlexPreferences
import app.update.UpdateManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
    val rail = remember { mutableStateOf<List<RailEntry>>(emptyList()) }
    val activeServer = remember { mutableStateOf<Any?>(null) }
    val gridItems = remember { mutableStateOf<List<Metadata>>(emptyList()) }
    val screenMessage = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    LaunchedEffect(token.value) {
        if (token.value.isNullOrBlank()) return@LaunchedEffect
        LoadAccountName(prefs, token, accountName, client).run()
        val loader = HomeLoader(
            client, prefs, token, loaded, progress, Handler(Looper.getMainLooper()), servers, serverIndex,
            status, sections, sectionSummary, serverUri, shelves, filters, route, contentType,
        )
        withContext(Dispatchers.IO) { loader.load(this) }
    }
    AppTheme {
        Surface(Modifier.fillMaxSize()) {
            if (token.value.isNullOrBlank()) {
                SignInScreen(authClient) { newToken ->
                    prefs.prefs.edit().putString("token", newToken).apply()
                    token.value = newToken
                }
            } else {
                val signOut = remember { StateAction(prefs, token, accountName, servers, 1) }
                HomeRoute(
                    servers.value, serverIndex.value, accountName.value, loaded.value, progress.value,
                    status.value ?: screenMessage.value, shelves.value, signOut,
                ) { index ->
                    // The chosen server becomes the active one, then its sections and home load.
                    val server = servers.value[index]
                    prefs.saveServers(index, servers.value)
                    serverIndex.value = index
                    status.value = null
                    scope.launch {
                        @Suppress("UNCHECKED_CAST")
                        refreshServer(
                            server, activeServer, sections as MutableState<Any?>, client, prefs, rail as MutableState<Any?>,
                            route as MutableState<Any?>, contentType as MutableState<Any?>, shelves as MutableState<Any?>,
                            gridItems as MutableState<Any?>, status as MutableState<Any?>,
                        )
                        ScreenLoader(
                            server, route, shelves, gridItems, screenMessage, mutableStateOf(emptyList()), mutableStateOf(null),
                            client, sections, contentType, rail, posterCache,
                        ).load()
                    }
                }
            }
        }
    }
}

/** The home route as far as it is joined: the server and its choice, the account and the home shelves. */
@Composable
private fun HomeRoute(
    servers: List<ServerEndpoint>,
    serverIndex: Int,
    accountName: String?,
    loaded: Boolean,
    progress: Float,
    status: String?,
    shelves: List<Shelf>,
    onSignOut: () -> Any?,
    onChooseServer: (Int) -> Unit,
) {
    Column(Modifier.padding(48.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(servers.getOrNull(serverIndex)?.name ?: "Soldefen TV", style = MaterialTheme.typography.headlineMedium)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            accountName?.takeIf { it.isNotBlank() }?.let { Text(it) }
            Button({ onSignOut() }, Modifier.focusOutline()) { Text("Se déconnecter") }
        }
        if (servers.size > 1) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Text("Serveur :")
                servers.forEachIndexed { index, server ->
                    OutlinedButton({ onChooseServer(index) }, Modifier.focusOutline()) {
                        Text(if (index == serverIndex) "✓ ${server.name}" else server.name)
                    }
                }
            }
        }
        if (!loaded) LinearProgressIndicator(progress = { progress })
        status?.let { Text(it) }
        shelves.filter { it.items.isNotEmpty() }.forEach { shelf ->
            Text(shelf.title, style = MaterialTheme.typography.titleMedium)
            Text(shelf.items.joinToString(" · ") { it.title })
        }
    }
}
