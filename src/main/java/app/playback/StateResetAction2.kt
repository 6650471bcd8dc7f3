package app.playback

import app.content.ContentItem
import app.background.ContentType
import tv.soldefen.plex.model.Metadata

/**
 * Clears the first state that is set, in priority order. When none is set, steps back through
 * the route, the section list, the section metadata and the tab, and finally sets "exit".
 */
class StateResetAction2(
    val canClear: a0.Z_2<(() -> Boolean)?>,
    val currentSelection: a0.Z_2<ContentItem?>,
    val items: a0.Z_2<List<*>?>,
    val title: a0.Z_2<String?>,
    val pendingItems: a0.Z_2<List<*>?>,
    val pendingLoaded: a0.Z_2<Boolean>,
    val errorMessage: a0.Z_2<String?>,
    val refreshRequested: a0.Z_2<Boolean>,
    val pendingMetadata: a0.Z_2<Metadata?>,
    val pendingEpisode: a0.Z_2<Metadata?>,
    val pendingMovie: a0.Z_2<Metadata?>,
    val pendingId: a0.Z_2<String?>,
    val resultId: a0.Z_2<String?>,
    val counter: a0.e0_2,
    val pendingShow: a0.Z_2<Metadata?>,
    val route: a0.Z_2<String?>,
    val sectionList: a0.Z_2<List<*>>,
    val sectionMetadata: a0.Z_2<Metadata?>,
    val selectedTab: a0.Z_2<ContentType>,
) : () -> Unit {
    override fun invoke() {
        val currentSelectionValue = currentSelection.value
        // A selection is cleared only while no item list is shown and the title is not the
        // download placeholder; otherwise the checks below run.
        if (currentSelectionValue != null && items.value == null && title.value != "Téléchargement…") {
            currentSelection.value = null; return
        }
        val pendingItemsValue = pendingItems.value
        if (pendingItemsValue != null) {
            // Pending items survive while pendingLoaded is true, but the call still returns, so
            // nothing further down runs.
            if (!pendingLoaded.value) { pendingItems.value = null }
            return
        }
        val errorMessageValue = errorMessage.value
        if (errorMessageValue != null) { errorMessage.value = null; return }
        if (refreshRequested.value) { refreshRequested.value = false; return }
        val itemsValue = items.value
        // A true result from canClear keeps the items; a null or false one clears them.
        if (itemsValue != null) { val action = canClear.value; if (action == null || !action()) items.value = null; return }
        val pendingMetadataValue = pendingMetadata.value
        if (pendingMetadataValue != null) { pendingMetadata.value = null; return }
        val pendingEpisodeValue = pendingEpisode.value
        if (pendingEpisodeValue != null) { pendingEpisode.value = null; return }
        val pendingMovieValue = pendingMovie.value
        if (pendingMovieValue != null) {
            // pendingId takes precedence over the movie's ratingKey. The counter is incremented
            // with every result, even when the id repeats.
            resultId.value = pendingId.value ?: pendingMovie.value?.ratingKey
            counter.k(counter.j() + 1)
            pendingMovie.value = null
            pendingId.value = null
            return
        }
        val pendingShowValue = pendingShow.value
        if (pendingShowValue != null) {
            resultId.value = pendingShowValue.ratingKey
            counter.k(counter.j() + 1)
            pendingShow.value = null
            return
        }
        // Settings and search both return to home in one call, with an empty section list, no
        // section metadata and the NEWS tab.
        val editChain = route.value == "settings"
        if (editChain || route.value == "search") {
            route.value = "home"
            sectionList.value = emptyList<Any?>()
            sectionMetadata.value = null
            selectedTab.value = ContentType.NEWS
            return
        }
        if (sectionList.value.isNotEmpty()) {
            sectionList.value = z3.l_2.B(sectionList.value); return
        }
        if (sectionMetadata.value != null) { sectionMetadata.value = null; return }
        // Away from home, a tab other than NEWS is first reset to NEWS and only a later call sets
        // "exit". On home, "exit" is set whatever the tab.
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
