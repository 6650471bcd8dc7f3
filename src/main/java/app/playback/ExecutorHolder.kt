package app.playback

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableFloatState
import app.background.RailEntry
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.Metadata
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Entry points shared by the app's glue classes. */
object ExecutorHolder {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** The worker threads of background requests (timeline reports). */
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

    /** Sets the progress bar; -1 hides it. */
    @JvmStatic
    fun setProgress(progress: MutableFloatState, value: Float) {
        progress.floatValue = value
    }

    /** The rail entries of a server's sections: key, title, first letter as glyph, and type. */
    @JvmStatic
    fun buildContinue(sections: List<*>): List<RailEntry> =
        sections.filterIsInstance<LibrarySection>().map { RailEntry(it.key, it.title, it.title.take(1).uppercase(), it.type) }

    /** Runs [action] on the main thread, where Compose states are written. */
    @JvmStatic
    fun execute(action: () -> Any?) {
        mainHandler.post { action() }
    }
}
