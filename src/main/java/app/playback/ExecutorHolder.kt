package app.playback

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import app.background.PosterCache
import app.home.HomeState
import app.plex.PlexClient
import app.settings.PlexPreferences
import app.theme.AppTheme
import app.update.UpdateManager
import tv.soldefen.MainActivity
import tv.soldefen.plex.auth.PinAuthClient
import ui.SoldefenApp
import app.background.RailEntry
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/** Entry points shared by the app's glue classes. */
object ExecutorHolder {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Threads for the app's background loads. */
    @JvmField
    val executor: ExecutorService = Executors.newCachedThreadPool()

    /** An episode stands for its show on the shelves; other items stay as they are. */
    @JvmStatic
    fun toShowItem(item: Metadata): Metadata =
        if (item.type != "episode") item else item.copy(
            ratingKey = item.grandparentRatingKey,
            key = "/library/metadata/${item.grandparentRatingKey}/children",
            title = item.grandparentTitle,
            type = "show",
            thumb = item.grandparentThumb.ifBlank { item.thumb },
            art = item.grandparentArt.ifBlank { item.art },
        )

    /** Recently added episodes give one entry per show, the newest first, in the given order. */
    @JvmStatic
    fun collapseToShows(items: List<Metadata>): List<Metadata> =
        items.distinctBy { if (it.type == "episode") it.grandparentRatingKey else it.ratingKey }

    /** Recently added items as they are played from a shelf: one entry per show. */
    @JvmStatic
    fun toPlayableList(items: List<Metadata>): List<Metadata> = collapseToShows(items).map { toShowItem(it) }

    /** Runs [action] on the main thread. */
    @JvmStatic
    fun runOnMain(action: () -> Any?) {
        mainHandler.post { action() }
    }

    /** Sets the progress bar; -1 hides it. */
    @JvmStatic
    fun setProgress(progress: MutableFloatState, value: Float) {
        progress.floatValue = value
    }

    /** The rail entries of a server's sections: key, title, first letter as glyph, and type. */
    @JvmStatic
    fun buildContinue(sections: List<*>): List<RailEntry> =
        sections.filterIsInstance<LibrarySection>().map { RailEntry(it.key, it.title, it.title.take(1).uppercase(), it.type) }

    /**
     * Opens a film chosen in a list (ItemRouter's loadMovie has the same arguments): it becomes the
     * opened film, which the root shows over the browse screen.
     */
    @JvmStatic
    fun openItem(
        server: ServerEndpoint, movie: MutableState<Any?>, details: MutableState<Any?>, extras: MutableState<Any?>,
        client: PlexClient, prefs: PlexPreferences, linked: MutableState<Any?>, loading: MutableState<Any?>,
        error: MutableState<Any?>, item: Metadata,
    ) {
        movie.value = item
    }

    /** Sets a waiting flag. */
    @JvmStatic
    fun setWaiting(state: MutableState<Any?>, waiting: Boolean) {
        state.value = waiting
    }

    /** The root content: the app for the activity that hosts it. */
    @Composable
    @JvmStatic
    fun playbackContent(
        prefs: PlexPreferences,
        client: PlexClient,
        auth: PinAuthClient,
        posters: PosterCache,
        updates: UpdateManager,
        applyLanguage: (Any?) -> Any?,
    ) {
        SoldefenApp(prefs, client, auth, posters, updates, LocalContext.current as MainActivity)
    }

    /** The root content in its theme, as the activity's content. */
    @Composable
    @JvmStatic
    fun AppContent(
        prefs: PlexPreferences,
        client: PlexClient,
        auth: PinAuthClient,
        homeState: HomeState,
        focus: FocusRequester,
        applyLanguage: (String) -> Unit,
    ) {
        playbackContent(prefs, client, auth, homeState.posterCache, homeState.updateManager) { applyLanguage(it as String) }
    }

    private val themedContent: @Composable (@Composable () -> Unit) -> Unit = { content -> AppTheme(content) }
    private val appContentBlock: @Composable (PlexPreferences, PlexClient, PinAuthClient, HomeState, FocusRequester, (String) -> Unit) -> Unit =
        { prefs, client, auth, homeState, focus, applyLanguage -> AppContent(prefs, client, auth, homeState, focus, applyLanguage) }

    /** AppTheme around [content], for glue that holds the composer. */
    @Suppress("UNCHECKED_CAST")
    fun themed(content: Any?, composer: Composer, changed: Int) {
        (themedContent as Function3<Any?, Composer, Int, Unit>).invoke(content, composer, changed)
    }

    /** [AppContent], for glue that holds the composer. */
    @Suppress("UNCHECKED_CAST")
    fun appContent(
        prefs: PlexPreferences, client: PlexClient, auth: PinAuthClient, homeState: HomeState, focus: FocusRequester,
        applyLanguage: (String) -> Unit, composer: Composer, changed: Int,
    ) {
        (appContentBlock as Function8<Any?, Any?, Any?, Any?, Any?, Any?, Composer, Int, Unit>)
            .invoke(prefs, client, auth, homeState, focus, applyLanguage, composer, changed)
    }

    /** Runs [action] on the main thread, where Compose states are written. */
    @JvmStatic
    fun execute(action: () -> Any?) {
        mainHandler.post { action() }
    }
}
