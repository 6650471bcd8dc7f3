package app.playback

import android.os.Handler
import android.os.Looper
import tv.soldefen.plex.model.Metadata

/** Entry points shared by the app's glue classes. */
object ExecutorHolder {
    private val mainHandler = Handler(Looper.getMainLooper())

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

    /** Runs [action] on the main thread, where Compose states are written. */
    @JvmStatic
    fun execute(action: () -> Any?) {
        mainHandler.post { action() }
    }
}
