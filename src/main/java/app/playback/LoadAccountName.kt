/*
 * Refreshes the account name held in Compose state. With no token it sets the name to an empty
 * string. Otherwise it fetches the name off the main thread and, on success, saves it and
 * publishes it.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import app.settings.PlexPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadAccountName(private val preferences: PlexPreferences, private val tokenState: MutableState<String?>, private val accountNameState: MutableState<String?>, private val serverClient: PlexClient) {
    suspend fun run() {
        val token = tokenState.value
        if (token.isNullOrBlank()) {
            accountNameState.value = ""
            return
        }

        // The fetch runs on the IO dispatcher because it blocks on an OkHttp call.
        val fetched = withContext(Dispatchers.IO) {
            FetchAccountName(serverClient, token).invoke()
        }
        // A null or blank result leaves both the saved and the shown name unchanged.
        if (!fetched.isNullOrBlank()) {
            preferences.prefs.edit().putString("account_name", fetched).apply()
            accountNameState.value = fetched
        }
    }
}
