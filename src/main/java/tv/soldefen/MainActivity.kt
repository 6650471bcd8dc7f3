package tv.soldefen

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.plex.PlexClient
import flags.Flags
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import app.background.PosterCache
import app.settings.PlexPreferences
import tv.soldefen.plex.auth.PinAuthClient
import ui.SoldefenApp
import ui.theme.FeatureFlags
import app.update.UpdateManager

class MainActivity : AppCompatActivity() {

    companion object {
        /** Forces the app locale from a language tag; "system" follows the device locale. */
        fun setAppLocale(tag: String) {
            val locales = if (tag == "system") LocaleListCompat.getEmptyLocaleList() else LocaleListCompat.forLanguageTags(tag)
            AppCompatDelegate.setApplicationLocales(locales)
        }
    }

    /** Applies the interface language saved in the settings: a new language recreates the activity (onStop keeps the task). */
    fun applyLanguage(tag: String) {
        if (AppCompatDelegate.getApplicationLocales().toLanguageTags() == (if (tag == "system") "" else tag)) return
        setAppLocale(tag)
        recreate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = PlexPreferences(this)
        // Loaded before getOrCreateClientId() is read, so every client below gets the stored
        // identifier.
        val settings = prefs.getPlaybackSettings()

        setAppLocale(settings.uiLanguage)
        FeatureFlags.neonThemeEnabled.value = prefs.getTheme() == "neon"

        // One HTTP client shared by the API, auth, poster and update clients.
        val httpClient =
            OkHttpClient.Builder().apply {
                connectTimeout(8, TimeUnit.SECONDS)
                readTimeout(25, TimeUnit.SECONDS)
            }.build()

        // The API and auth clients send the same client identifier.
        val client = PlexClient(prefs.getOrCreateClientId(), httpClient)
        val authClient = PinAuthClient(prefs.getOrCreateClientId(), httpClient)
        val posterCache = PosterCache(applicationContext.cacheDir, httpClient)
        val updateManager = UpdateManager(httpClient)

        setContent {
            SoldefenApp(
                prefs = prefs,
                client = client,
                authClient = authClient,
                posterCache = posterCache,
                updateManager = updateManager,
                context = this,
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Reset on every start, so a request to keep the task covers only the next stop.
        Flags.keepTaskOnStop = false
    }

    override fun onStop() {
        super.onStop()
        // Leaving the app removes its task unless the flag asks to keep it.
        if (!isChangingConfigurations && !isFinishing && !Flags.keepTaskOnStop) {
            // Configuration changes, such as a locale switch, recreate the activity and must not
            // end the task; a finishing activity is left to close itself.
            finishAndRemoveTask()
        }
    }
}
