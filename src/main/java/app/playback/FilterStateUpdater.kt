/*
 * Writes four shared states according to mode. Mode 0 takes a RailEntry, stores its id in title
 * and resets the other three states to an empty list, null and ContentType.NEWS. Other modes route
 * a picked string by the picker name held in title.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.background.ContentType
import app.background.RailEntry

class FilterStateUpdater(
    val title: MutableState<Any?>,
    val audioTrack: MutableState<Any?>,
    val subtitleTrack: MutableState<Any?>,
    val contentType: MutableState<Any?>,
    val mode: Int,
) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        when (mode) {
            0 -> {
                val filter = it as RailEntry
                title.value = filter.id
                audioTrack.value = emptyList<Any?>()
                subtitleTrack.value = null
                contentType.value = ContentType.NEWS
            }
            else -> {
                val newValue = it as String
                // The first state holds which picker ("audio", "subs" or other) produced the id
                val current = title.value as String?
                if (current == "audio") {
                    audioTrack.value = newValue
                } else if (current == "subs") {
                    subtitleTrack.value = newValue
                } else {
                    contentType.value = newValue
                }
                // Clearing title means a later string that arrives with no picker name set goes to
                // contentType.
                title.value = null
            }
        }
        return Unit
    }
}
