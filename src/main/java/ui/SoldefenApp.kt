package ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.background.PosterCache
import app.plex.PlexClient
import app.settings.PlexPreferences
import app.update.UpdateManager
import tv.soldefen.MainActivity
import tv.soldefen.plex.auth.PinAuthClient
import tv.soldefen.plex.model.Metadata

/**
 * Root of the app: holds the navigation state and shows the sign-in screen until a token is
 * stored, then the current route.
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
    // "home", "search", "settings" or the key of a library section.
    val route = remember { mutableStateOf("home") }
    // The item being played, its stream URL and whether it resumes.
    val player = remember { mutableStateOf<Triple<Metadata, String, Boolean>?>(null) }
    MaterialTheme(colorScheme = darkColorScheme()) {
        Surface(Modifier.fillMaxSize()) {
            if (token.value.isNullOrBlank()) {
                SignInScreen(authClient) { newToken ->
                    prefs.prefs.edit().putString("token", newToken).apply()
                    token.value = newToken
                }
            } else {
                val server = prefs.getServers().getOrNull(prefs.getServerIndex())
                Box(Modifier.padding(48.dp)) {
                    Column {
                        Text("Soldefen TV", style = MaterialTheme.typography.headlineMedium)
                        Text(server?.name ?: prefs.getAccountName())
                        Text(if (route.value == "home") "Accueil" else route.value)
                    }
                }
            }
        }
    }
}
