// Stand-in for androidx.media3's Player (Google's Maven is not reachable here): only the members the
// app calls.
package androidx.media3.common

interface Player {
    /** Receives the player's events; the app's listeners override none of them. */
    interface Listener

    companion object {
        const val REPEAT_MODE_OFF = 0
        const val REPEAT_MODE_ONE = 1
    }
}
