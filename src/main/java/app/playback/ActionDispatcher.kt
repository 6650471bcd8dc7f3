/*
 * Turns several one-argument callbacks into one function object. invoke casts its argument and the
 * four stored fields as caseId requires, updates preferences and Compose state, and returns Unit.
 * Case 0 stores a token, case 1 records a chosen server index, and case 8 publishes a bitmap. Any
 * other id does nothing.
 */
package app.playback

import android.graphics.Bitmap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.settings.PlexPreferences
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint
import java.io.Serializable


/** Holds several callbacks in one class; [caseId] selects the one that [invoke] runs. */
class ActionDispatcher : (Any?) -> Any? {
    @JvmField val caseId: Int
    @JvmField val firstArg: Any?
    @JvmField val secondArg: Any?
    @JvmField val thirdArg: Any?
    @JvmField val fourthArg: Any?

    constructor(serializable: Serializable?, second: Any?, third: Any?, fourth: MutableState<Any?>?, caseId: Int) {
        this.caseId = caseId
        firstArg = serializable
        secondArg = second
        thirdArg = third
        fourthArg = fourth
    }

    /**
     * Fields are assigned by name, not by position. Here the second parameter fills fourthArg and
     * the fourth fills secondArg, so callers must follow this constructor's order.
     */
    constructor(first: Any?, fourth: MutableState<Any?>?, third: MutableState<Any?>?, second: MutableState<Any?>?, caseId: Int) {
        this.caseId = caseId
        firstArg = first
        fourthArg = fourth
        thirdArg = third
        secondArg = second
    }

    constructor(first: Any?, second: Any?, fourth: Any?, third: Any?, caseId: Int) {
        this.caseId = caseId
        firstArg = first
        secondArg = second
        fourthArg = fourth
        thirdArg = third
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        return when (caseId) {
            0 -> {
                // No case checks types. A wrong type in o or in a field throws ClassCastException.
                val token = o as String
                val preferences = firstArg as PlexPreferences
                // apply() queues the write to disk asynchronously, and the state updates below run
                // without waiting for it.
                preferences.prefs.edit().putString("token", token).apply()
                ExecutorHolder.setProgress(secondArg as MutableFloatState, 0.04f)
                ExecutorHolder.setWaiting(fourthArg as MutableState<Any?>, false)
                (thirdArg as MutableState<Any?>).value = token
                Unit
            }
            1 -> {
                val index = o as Int
                (fourthArg as MutableState<Any?>).value = index
                // This state must hold a non-null list, or the cast throws. By then fourthArg
                // already holds the new index, but nothing has been saved.
                val servers = (thirdArg as MutableState<Any?>).value as List<*>
                (firstArg as PlexPreferences).saveServers(index, servers as List<ServerEndpoint>)
                (secondArg as MutableState<Any?>).value = emptyList<Any?>()
                Unit
            }
            8 -> {
                val bitmap = o as Bitmap?
                val metadata = secondArg as Metadata
                val ratingKey = metadata.ratingKey
                // The bitmap is stored only when both the captured key and the captured thumb
                // equal the metadata's values. A mismatch on either drops it. When both match, a
                // null bitmap is stored too.
                if (firstArg as String? == ratingKey) {
                    val thumb = metadata.thumb
                    if (thirdArg as String? == thumb) {
                        (fourthArg as MutableState<Any?>).value = bitmap
                    }
                }
                Unit
            }
            else -> Unit
        }
    }
}
