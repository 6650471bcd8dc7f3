// Stand-in for androidx.media3's ExoPlayer (Google's Maven is not reachable here): the player
// interface, with only the members the app calls.
package androidx.media3.exoplayer

interface ExoPlayer {
    /** Index of the current item of the playlist. */
    val currentMediaItemIndex: Int

    /** Moves to the start of the next item of the playlist. */
    fun seekToNextMediaItem()
}
