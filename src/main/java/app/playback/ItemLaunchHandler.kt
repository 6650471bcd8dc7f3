/*
 * Two-argument callback that casts its arguments to a Metadata item and a ShelfEvent, throwing on
 * any other types. When an endpoint is present, it starts a new thread running MarkUnwatchedTask
 * in mode 0 for that item; without an endpoint it does nothing.
 */
package app.playback

import app.background.ShelfEvent
import app.plex.PlexClient
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.ServerEndpoint

class ItemLaunchHandler(
    private val endpoint: ServerEndpoint?,
    private val serverClient: PlexClient,
    private val metadataState: androidx.compose.runtime.MutableState<Any?>,
    private val statusState: androidx.compose.runtime.MutableState<Any?>
) : kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val item = p1 as Metadata
        p2 as ShelfEvent
        if (endpoint != null) {
            Thread(MarkUnwatchedTask(serverClient, endpoint, item, metadataState, statusState, 0)).start()
        }
        return kotlin.Unit
    }
}
