// Stand-in for androidx.media3's ExoPlayer (Google's Maven is not reachable here): the player
// interface, with only the members the compiled code calls (a device's player is not rebuilt).
package androidx.media3.exoplayer

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player

interface ExoPlayer : Player {
    /** Index of the current item of the playlist. */
    val currentMediaItemIndex: Int

    /** Moves to the start of the next item of the playlist. */
    fun seekToNextMediaItem()

    /** Output volume, 0 (muted) to 1. */
    var volume: Float

    /** Player.REPEAT_MODE_OFF or Player.REPEAT_MODE_ONE. */
    var repeatMode: Int

    fun addListener(listener: Player.Listener)

    /** Replaces the playlist with [item]. */
    fun setMediaItem(item: MediaItem)

    fun prepare()

    fun play()

    fun stop()

    fun release()

    class Builder(private val context: Context) {
        fun build(): ExoPlayer = PlainPlayer()
    }

    /** Holds the playlist, the volume and whether it plays; it decodes nothing. */
    private class PlainPlayer : ExoPlayer {
        private val items = ArrayList<MediaItem>()
        private val listeners = ArrayList<Player.Listener>()
        private var playing = false
        private var released = false
        override var currentMediaItemIndex = 0
        override var volume = 1f
        override var repeatMode = Player.REPEAT_MODE_OFF

        override fun seekToNextMediaItem() {
            if (currentMediaItemIndex < items.lastIndex) currentMediaItemIndex++
        }

        override fun addListener(listener: Player.Listener) {
            listeners.add(listener)
        }

        override fun setMediaItem(item: MediaItem) {
            items.clear()
            items.add(item)
            currentMediaItemIndex = 0
        }

        override fun prepare() {
            check(!released) { "player released" }
        }

        override fun play() {
            playing = items.isNotEmpty() && !released
        }

        override fun stop() {
            playing = false
        }

        override fun release() {
            playing = false
            released = true
            listeners.clear()
        }
    }
}
