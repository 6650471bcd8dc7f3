package app.playback

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.install.InstallState
import app.settings.PlexPreferences
import app.update.UpdateManager
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.ServerEndpoint

/**
 * Kind 0 (on the main thread, after EndpointFetchTask 0): a server's sections arrived; the shown
 * ones go to the sections state and the server becomes the active one, a failed fetch (null)
 * gives a message. Kind 1: "Installer" of the update offer: the download starts on a thread
 * (EndpointFetchTask 1) with its progress from 0; its messages go to the error and status states.
 */
class StateUpdateTask private constructor(private val kind: Int, private val a: Any?, private val b: Any?, private val c: Any?, private val d: Any?, private val e: Any?, private val f: Any?) : () -> Unit {
    constructor(sections: List<*>?, prefs: PlexPreferences, server: ServerEndpoint, sectionsState: MutableState<*>, serverState: MutableState<*>, messageState: MutableState<*>) :
        this(0, sections, prefs, server, sectionsState, serverState, messageState)

    constructor(offerState: MutableState<*>, statusState: MutableState<*>, progress: MutableFloatState, updates: UpdateManager, context: Context, errorState: MutableState<*>) :
        this(1, offerState, statusState, progress, updates, context, errorState)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (kind == 0) {
            val sections = a as List<LibrarySection>?
            if (sections == null) {
                (f as MutableState<Any?>).value = "Impossible de charger les bibliothèques"
            } else {
                (d as MutableState<Any?>).value = (b as PlexPreferences).cachedLibraryItems(c as ServerEndpoint, sections)
                (e as MutableState<Any?>).value = c
            }
            return
        }
        val offer = (a as MutableState<UpdateManager.UpdateInfo?>).value ?: return
        (b as MutableState<Any?>).value = "Téléchargement…"
        // The installer's answer (UpdateReceiver, BackgroundTask2 case 5) shows in the same status.
        InstallState.listener = { (b as MutableState<Any?>).value = it }
        (f as MutableState<Any?>).value = ""
        ExecutorHolder.setProgress(c as MutableFloatState, 0f)
        Thread(EndpointFetchTask(d as UpdateManager, e as Context, offer, f as MutableState<*>, c, b as MutableState<*>)).start()
    }
}

/** Kind 1: "Plus tard" on the update offer: the offer closes and its status line clears. */
class ScreenStateAction(private val offerState: MutableState<*>, private val statusState: MutableState<*>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (offerState as MutableState<Any?>).value = null
        (statusState as MutableState<Any?>).value = ""
    }
}
