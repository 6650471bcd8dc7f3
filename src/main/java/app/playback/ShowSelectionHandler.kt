/*
 * Handles a picked Metadata item. A show is selected in place by storing its ratingKey in
 * showTitle, clearing showKey and keeping the item in selectedShow. Any other type is handed,
 * along with the section, season, episode, loading, error and result states, to
 * ExecutorHolder.openItem.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import app.settings.PlexPreferences
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class ShowSelectionHandler(
    val showTitle: MutableState<Any?>,
    val showKey: MutableState<Any?>,
    val selectedShow: MutableState<Any?>,
    val serverEndpoint: ServerEndpoint,
    val sectionState: MutableState<Any?>,
    val seasonState: MutableState<Any?>,
    val episodeState: MutableState<Any?>,
    val repository: PlexClient,
    val serverCache: PlexPreferences,
    val loadingState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val resultState: MutableState<Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        val item = it as Metadata
        // Only the exact type string "show" takes this path, and every other type string goes to
        // openItem.
        if (item.type == "show") {
            showTitle.value = item.ratingKey
            // showKey is reset so that no earlier value stays paired with the newly selected show.
            showKey.value = null
            selectedShow.value = item
        } else {
            ExecutorHolder.openItem(
                serverEndpoint,
                sectionState,
                seasonState,
                episodeState,
                repository,
                serverCache,
                loadingState,
                errorState,
                resultState,
                item,
            )
        }
        return Unit
    }
}
