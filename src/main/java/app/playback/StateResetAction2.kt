/*
 * Each call undoes at most one piece of shared Compose state, checked in a fixed priority order,
 * and returns as soon as it has changed something. The pending overlays and loaded items come
 * first, then the movie and show results, then the route, the section stack and the tab. When
 * nothing is left to undo, it writes "exit" into errorMessage as the final signal.
 */
package app.playback

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.update.UpdateManager.UpdateInfo
import app.background.ContentType
import tv.soldefen.plex.model.Metadata

/**
 * Clears the first state that is set, in priority order. When none is set, steps back through
 * the route, the section list, the section metadata and the tab, and finally sets "exit".
 */
class StateResetAction2(
    val canClear: MutableState<(() -> Boolean)?>,
    val currentSelection: MutableState<UpdateInfo?>,
    val items: MutableState<List<*>?>,
    val title: MutableState<String?>,
    val pendingItems: MutableState<List<*>?>,
    val pendingLoaded: MutableState<Boolean>,
    val errorMessage: MutableState<String?>,
    val refreshRequested: MutableState<Boolean>,
    val pendingMetadata: MutableState<Metadata?>,
    val pendingEpisode: MutableState<Metadata?>,
    val pendingMovie: MutableState<Metadata?>,
    val pendingId: MutableState<String?>,
    val resultId: MutableState<String?>,
    val counter: MutableIntState,
    val pendingShow: MutableState<Metadata?>,
    val route: MutableState<String?>,
    val sectionList: MutableState<List<*>>,
    val sectionMetadata: MutableState<Metadata?>,
    val selectedTab: MutableState<ContentType>,
) : () -> Unit {
    /**
     * Every branch returns, so later state is reached only when all earlier checks fail; with
     * errorMessage and items both set, the first call clears errorMessage and the next call
     * handles items.
     */
    override fun invoke() {
        val currentSelectionValue = currentSelection.value
        // While the title equals the download text, the selection is kept and checking falls
        // through.
        if (currentSelectionValue != null && items.value == null && title.value != "Téléchargement…") {
            currentSelection.value = null; return
        }
        val pendingItemsValue = pendingItems.value
        if (pendingItemsValue != null) {
            // Once pendingLoaded is true, pendingItems is left set and still returns early, so it
            // blocks every later step until it is cleared elsewhere.
            if (!pendingLoaded.value) { pendingItems.value = null }
            return
        }
        val errorMessageValue = errorMessage.value
        if (errorMessageValue != null) { errorMessage.value = null; return }
        if (refreshRequested.value) { refreshRequested.value = false; return }
        val itemsValue = items.value
        // A canClear callback that returns true keeps items; a null callback or false clears them.
        if (itemsValue != null) { val action = canClear.value; if (action == null || !action()) items.value = null; return }
        val pendingMetadataValue = pendingMetadata.value
        if (pendingMetadataValue != null) { pendingMetadata.value = null; return }
        val pendingEpisodeValue = pendingEpisode.value
        if (pendingEpisodeValue != null) { pendingEpisode.value = null; return }
        val pendingMovieValue = pendingMovie.value
        if (pendingMovieValue != null) {
            // pendingId takes precedence over the movie's ratingKey, and the counter rises on
            // every result, so a repeated id still reads as a new result.
            resultId.value = pendingId.value ?: pendingMovie.value?.ratingKey
            counter.intValue = counter.intValue + 1
            pendingMovie.value = null
            pendingId.value = null
            return
        }
        val pendingShowValue = pendingShow.value
        if (pendingShowValue != null) {
            resultId.value = pendingShowValue.ratingKey
            counter.intValue = counter.intValue + 1
            pendingShow.value = null
            return
        }
        val inSettings = route.value == "settings"
        // Settings and search go straight home in one call, dropping the whole section stack and
        // resetting the tab.
        if (inSettings || route.value == "search") {
            route.value = "home"
            sectionList.value = emptyList<Any?>()
            sectionMetadata.value = null
            selectedTab.value = ContentType.NEWS
            return
        }
        if (sectionList.value.isNotEmpty()) {
            // The list works as a stack, popping one entry per call, so three entries need three
            // calls.
            sectionList.value = sectionList.value.dropLast(1); return
        }
        if (sectionMetadata.value != null) { sectionMetadata.value = null; return }
        // Off the home route a non-NEWS tab is reset first; on home the tab is not checked and the
        // call exits directly.
        if (route.value != "home") {
            val tabValue = selectedTab.value
            if (tabValue != ContentType.NEWS) {
                selectedTab.value = ContentType.NEWS; return
            }
            errorMessage.value = "exit"; return
        }
        errorMessage.value = "exit"
    }
}
