/*
 * Acts as a four-argument callback that starts episode playback. It casts its arguments and, only
 * when a server was supplied, clears the message state and runs a MetadataLoadTask on a new
 * thread. Without a server it does nothing.
 */
package app.playback

import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import app.settings.PlexPreferences
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

/** Starts an episode on a background thread once a server is selected. */
class EpisodeStarter(
    @JvmField val prefs: PlexPreferences,
    @JvmField val client: PlexClient,
    @JvmField val messageState: MutableState<Any?>,
    @JvmField val settingsState: MutableState<Any?>,
    @JvmField val clipsState: MutableState<Any?>,
    @JvmField val server: ServerEndpoint?,
) : (Any?, Any?, Any?, Any?) -> Any? {

    override fun invoke(showKey: Any?, episode: Any?, target: Any?, resetToStart: Any?): Any? {
        showKey as String
        episode as Metadata
        val playbackTarget = target as EpisodeChoice?
        val restart = resetToStart as Boolean? ?: false
        val server = this.server
        if (server != null) {
            // The message is cleared before the thread starts, so the task writes into a fresh
            // message state.
            messageState.value = ""
            val task = MetadataLoadTask(
                client, server, showKey, episode, prefs, playbackTarget, restart,
                settingsState, messageState, clipsState
            )
            // Each call starts a new, unpooled thread, so calling it twice starts two loads.
            Thread(task).start()
        }
        return Unit
    }
}
