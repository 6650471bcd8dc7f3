package app.async.actions

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Loads the libraries of a server off the main thread together with its hidden
 * sections, and reports an unreachable or empty server in [message].
 */
class LibrariesLoader(
    val endpoint: ServerEndpoint?,
    val hiddenFor: (ServerEndpoint) -> Set<String>,
    val libraries: MutableState<List<LibrarySection>?>,
    val message: MutableState<String>,
    val fetchSections: (ServerEndpoint) -> List<LibrarySection>?,
    val hidden: MutableState<Set<String>>,
) : suspend (CoroutineScope) -> Unit {

    /**
     * With no endpoint, all state is left as it was.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val target = endpoint ?: return
        // Resetting to null and clearing the old message marks a load in progress before the
        // fetch.
        libraries.value = null
        message.value = ""
        // A null result means the server could not be reached.
        val list = withContext(Dispatchers.IO) { fetchSections(target) }
        hidden.value = hiddenFor(target)
        // After a fetch the list is never null. The message tells an unreachable server apart from
        // an empty one.
        libraries.value = list ?: emptyList()
        if (list == null) {
            message.value = "Serveur injoignable"
        } else if (list.isEmpty()) {
            message.value = "Aucune bibliothèque sur ce serveur"
        }
    }
}
