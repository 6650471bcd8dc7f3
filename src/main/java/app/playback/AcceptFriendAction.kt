/*
 * Applies the result of a server refresh after a friend request is accepted, as a no-argument
 * callback that writes into Compose state. It first clears the busy and error flags. If the
 * captured result is a server list, it picks one index, saves it with the list, publishes both and
 * sets a message. A server whose id is not in the known-id set also sets the route to "home" and
 * marks the flow done. Any other result only sets a retry message.
 */
package app.playback

import app.settings.PlexPreferences
import tv.soldefen.plex.model.ServerEndpoint

class AcceptFriendAction(
    private val endpoints: java.io.Serializable?,
    private val serverList: PlexPreferences,
    private val sharedServer: kotlin.Boolean,
    private val busyState: androidx.compose.runtime.MutableState<Any?>,
    private val lastErrorState: androidx.compose.runtime.MutableState<Any?>,
    private val messageState: androidx.compose.runtime.MutableState<Any?>,
    private val knownIds: kotlin.collections.MutableSet<kotlin.String>,
    private val targetName: kotlin.String,
    private val endpointsState: androidx.compose.runtime.MutableState<Any?>,
    private val selectedState: androidx.compose.runtime.MutableState<Any?>,
    private val selectedIndexState: androidx.compose.runtime.MutableState<Any?>,
    private val navigateState: androidx.compose.runtime.MutableState<Any?>,
    private val doneState: androidx.compose.runtime.MutableState<Any?>
) : kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? {
        busyState.value = false
        lastErrorState.value = null
        // A failed fetch is not a list and yields null
        val refreshed = endpoints as? List<ServerEndpoint>
        if (refreshed != null) {
            // The index is -1 when every server's clientIdentifier is already in knownIds.
            var newIndex = refreshed.indexOfFirst { server -> !knownIds.contains(server.clientIdentifier) }
            val targetIndex = refreshed.indexOfFirst { server -> server.clientIdentifier == targetName }
            // Prefer a newly visible server, then the requested one, else the first
            val selectedIndex = if (targetIndex >= 0) targetIndex else 0
            // Example: servers [A, B, C] with known ids {A, B} and target A gives newIndex 2. With
            // known {A, B, C} and target B it gives 1, and with no target match it gives 0.
            val finalIndex = if (newIndex >= 0) newIndex else selectedIndex
            // The same finalIndex is both persisted and written to selectedIndexState below, so
            // the stored selection and the displayed selection agree.
            serverList.saveServers(finalIndex, refreshed)
            endpointsState.value = refreshed
            selectedState.value = emptyList<tv.soldefen.plex.model.ServerEndpoint>()
            selectedIndexState.value = finalIndex
            if (newIndex >= 0) {
                messageState.value = "Accepté : serveur « ${refreshed[newIndex].name} » ajouté"
                navigateState.value = "home"
                doneState.value = true
            } else {
                // When no new server appeared, sharedServer picks between a "not visible yet,
                // check again" message and a plain acceptance message.
                messageState.value = if (sharedServer) "Accepté : le serveur partagé n'est pas encore visible, revérifiez dans un instant" else "Demande d'ami acceptée"
            }
        } else {
            messageState.value = "Acceptation impossible, réessayez"
        }
        return kotlin.Unit
    }
}
