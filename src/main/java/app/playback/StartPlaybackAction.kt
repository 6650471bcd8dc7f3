/*
 * Callback run when the user starts playing an item. It clears the status text and sets the player
 * state to the item, resolution and forceDv flag. It then starts MediaLoadTask with the chosen
 * resolution, audio and subtitle values, plus the progress, status and pending states.
 */
package app.playback

import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint
import androidx.compose.runtime.MutableState
import app.plex.PlexClient
import app.settings.PlexPreferences

internal class StartPlaybackAction(
    private val statusState: MutableState<String>,
    private val playerState: MutableState<Triple<Metadata, String, Boolean>?>,
    private val fetcher: PlexClient,
    private val endpoint: ServerEndpoint,
    private val session: PlexPreferences,
    private val progressState: MutableState<Any?>,
    private val pendingState: MutableState<Any?>,
) : (Metadata, String, String, String, Boolean) -> Unit {
    override fun invoke(full: Metadata, resolution: String, audio: String, subtitles: String, forceDv: Boolean) {
        // These two writes happen on the calling thread before the loader thread starts, so they
        // always land before anything the task does.
        statusState.value = ""
        playerState.value = Triple(full, resolution, forceDv)
        // Each call starts a new, untracked Thread, so a load cannot be cancelled from here, and
        // two quick calls may run at the same time.
        Thread(
            MediaLoadTask(
                fetcher,
                endpoint,
                full,
                session,
                resolution,
                audio,
                subtitles,
                forceDv,
                progressState,
                statusState,
                pendingState,
            ),
        ).start()
    }
}
