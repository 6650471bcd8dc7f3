/*
 * Fetches the item's metadata on the IO dispatcher and publishes, in order, the item, cast list,
 * watched flag, theme URL and fallback media URL, so earlier states can update before later
 * network calls finish. The fallback URL comes from a section match and that match's first media
 * part.
 */
package app.cast.ui

import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/** Loads metadata, roles, the watched flag, the theme URL and a fallback URL into the given states. */
internal class EpisodeRolesLoader(
    private val item: Metadata,
    private val repository: PlexClient,
    private val endpoint: ServerEndpoint,
    private val key: String?,
    private val itemState: MutableState<Metadata?>,
    private val rolesState: MutableState<List<CastEntry>?>,
    private val watchedState: MutableState<Boolean?>,
    private val themeUrlState: MutableState<String?>,
    private val sectionKey: String,
    private val fallbackUrlState: MutableState<String?>
) {
    /** Resolves details on the IO dispatcher and publishes them to the states. */
    suspend fun load() {
        val details = withContext(
            Dispatchers.IO
        ) { repository.getMetadata(endpoint, item.ratingKey) }
        // A null lookup falls back to the passed-in item.
        val loadedItem = details ?: item
        itemState.value = loadedItem
        if (loadedItem.type != "episode") {
            val itemRoles = loadedItem.Role.take(15)
            rolesState.value = itemRoles.map { role -> CastEntry(role, false) }
        } else {
            // Up to 15 show roles, followed by up to 15 roles only found on the episode
            val parentKey = loadedItem.grandparentRatingKey.takeUnless { it.isBlank() }
            // A blank grandparent key skips the fetch, leaving only the episode's own roles.
            val parent = parentKey?.let { key ->
                withContext(
                    Dispatchers.IO
                ) { repository.getMetadata(endpoint, key) }
            }
            val showRoles = parent?.Role.orEmpty().take(15)
            // Duplicates are checked by tag only against the 15 kept show roles: if the show has
            // 20 roles, an episode role matching the show's 18th is still added.
            val episodeRoles = loadedItem.Role.filter { role -> showRoles.none { it.tag == role.tag } }.take(15)
            rolesState.value =
                showRoles.map { CastEntry(it, false) } + episodeRoles.map { CastEntry(it, true) }
        }
        watchedState.value = loadedItem.viewCount > 0
        // A non-blank key overrides the item's own theme.
        val themeKey = key?.takeUnless { it.isBlank() } ?: loadedItem.theme
        themeUrlState.value = repository.withToken(endpoint, themeKey)
        val loadedSectionItem = withContext(
            Dispatchers.IO
        ) { repository.fetchSectionMatch(endpoint, sectionKey, loadedItem) }
            ?: run {
                // With no section match, this publishes the token URL for a null path and skips
                // the media lookup.
                fallbackUrlState.value = repository.withToken(endpoint, null)
                return
            }
        val media = withContext(
            Dispatchers.IO
        ) { repository.getMetadata(endpoint, loadedSectionItem.ratingKey) } ?: loadedSectionItem
        // Missing media or parts pass null to withToken.
        val part = media.Media.firstOrNull()?.Part?.firstOrNull()
        fallbackUrlState.value = repository.withToken(endpoint, part?.key)
    }
}
