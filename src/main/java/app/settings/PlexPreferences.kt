/*
 * Reads and writes the app's settings in one private SharedPreferences file, which every method
 * here shares. Simple values come back with fixed defaults or clamped ranges. The server list is
 * stored as JSON. Per-show choices use a pipe-delimited string. Reading playback settings can also
 * rewrite stored values once.
 */
package app.settings

import android.content.Context
import app.playback2.AspectMode
import app.playback2.MediaChoice
import app.playback2.PlaybackSettings
import app.playback2.PlayerType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import tv.soldefen.MainActivity
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.ServerEndpoint

/** App-level preferences (playback defaults, etc.). */
class PlexPreferences(activity: MainActivity) {
    private companion object {
    }

    @JvmField val prefs = activity.getSharedPreferences("soldefen", Context.MODE_PRIVATE)
    val json = Json { ignoreUnknownKeys = true }

    /**
     * A missing or blank id gets a new random UUID, which is saved so later calls return the same
     * value.
     */
    fun getOrCreateClientId(): String = (prefs.getString("client", null).takeIf { !it.isNullOrBlank() }
        ?: java.util.UUID.randomUUID().toString().also { prefs.edit().putString("client", it).apply() })

    /**
     * Hidden section keys are stored per server under a key that includes the server id.
     */
    fun getHiddenItems(serverId: String): Set<String> =
        prefs.getStringSet("hidden_$serverId", emptySet())?.toSet() ?: emptySet()

    /** The sections of [server] that the user has not hidden. */
    fun cachedLibraryItems(server: ServerEndpoint, sections: List<LibrarySection>): List<LibrarySection> =
        sections.filter { it.key !in getHiddenItems(server.clientIdentifier) }

    /**
     * Stored as "audio|subtitle|forced", so "en|fr|1" yields forced French subtitles; fewer than
     * three parts yields null, and extra parts are ignored.
     */
    fun getSeriesChoice(showKey: String): SeriesChoice? {
        if (showKey.isBlank()) return null
        val raw = prefs.getString("series_$showKey", null) ?: return null
        val parts = raw.split("|")
        if (parts.size < 3) return null
        return SeriesChoice(parts[0], parts[1], parts[2] == "1")
    }

    /**
     * A pause time that has already passed reads as 0, so callers only need to test for a nonzero
     * value.
     */
    fun getPrerollPauseUntil(): Long {
        val until = prefs.getLong("preroll_pause_until", 0L)
        return if (until <= System.currentTimeMillis()) {
            0L
        } else {
            until
        }
    }

    /**
     * A stored 10 reads as 20 and a stored 150 reads as 100.
     */
    fun getPrerollVolume(): Int = prefs.getInt("preroll_volume", 75).coerceIn(20, 100)

    fun getToken(): String? = prefs.getString("token", null)
    fun getServerIndex(): Int = prefs.getInt("server", 0)
    fun getAccountName(): String = prefs.getString("account_name", "") ?: ""

    /**
     * Corrupt or incompatible JSON yields an empty list instead of an exception.
     */
    fun getServers(): List<ServerEndpoint> {
        val servers = prefs.getString("servers", null) ?: return emptyList()
        return try {
            json.decodeFromString(ListSerializer(ServerEndpoint.serializer()), servers)
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * Both values are written in one edit, so the list and the active index are saved together;
     * apply writes asynchronously.
     */
    fun saveServers(activeIndex: Int, servers: List<ServerEndpoint>) {
        prefs.edit()
            .putString("servers", json.encodeToString(ListSerializer(ServerEndpoint.serializer()), servers))
            .putInt("server", activeIndex)
            .apply()
    }

    /**
     * The migration runs only while the stored version is below 4, so a player picked after that
     * is kept.
     */
    fun getPlaybackSettings(): PlaybackSettings {
        // Migrate stored defaults once: force the EXO player and mark the defaults as version 4.
        if (prefs.getInt("defaults", 0) < 4) prefs.edit().putString("player", "EXO").putInt("defaults", 4).apply()
        return PlaybackSettings(
            uiLanguage = prefs.getString("ui", "fr") ?: "fr",
            audioLanguage = prefs.getString("audio", "fr") ?: "fr",
            subtitleLanguage = prefs.getString("sub", "off") ?: "off",
            aspect = runCatching { AspectMode.valueOf(prefs.getString("aspect", "AUTO") ?: "AUTO") }.getOrDefault(AspectMode.AUTO),
            engine = runCatching { MediaChoice.valueOf(prefs.getString("engine", "TV") ?: "TV") }.getOrDefault(MediaChoice.TV),
            player = runCatching { PlayerType.valueOf(prefs.getString("player", "EXO") ?: "EXO") }.getOrDefault(PlayerType.EXO),
            trailerCount = prefs.getInt("trailers", 0),
            compatMode = prefs.getString("compat", "auto") ?: "auto",
            formatFix = prefs.getBoolean("format_fix", true),
            compat = prefs.getString("compat", "auto") == "on",
            compatTitles = if ((prefs.getString("compat", "auto") ?: "auto") == "auto") {
                // Per-title compatibility is read only in "auto" mode; "on" and other modes get an
                // empty set.
                prefs.getStringSet("compat_titles", emptySet())?.toSet() ?: emptySet()
            } else {
                emptySet()
            },
            mpvMode = prefs.getString("mpv_mode", "light") ?: "light",
        )
    }

    fun getTheme(): String = prefs.getString("theme", "classic") ?: "classic"

    /**
     * A stored 90 reads as 60.
     */
    fun getThemeVolume(): Int = prefs.getInt("theme_volume2", 40).coerceIn(0, 60)

}
