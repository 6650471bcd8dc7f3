/*
 * One callable per player control, selected by the kind code. Kind 0 moves the current Metadata's
 * ratingKey into the second state. Kinds 1 to 5 drive an mpv view: seek back 30 or 10 s, skip to
 * the next playlist entry, or seek forward 10 or 30 s. Kind 6 and any other kind toggle a flag.
 * The three state holders carry different contents per kind, so callers must pass states that
 * match the casts for their kind. Every kind except 0 ends by calling showControls with the second
 * state as a Boolean state, plus the counter.
 */
package app.playback

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.playback3.showControls
import app.playback3.readFlag
import io.github.solrivo.libmpvkt.MpvCommands
import io.github.solrivo.libmpvkt.SeekMode
import io.github.solrivo.libmpvkt.SeekPrecision
import io.github.solrivo.libmpvkt.view.MpvView
import tv.soldefen.plex.model.Metadata

/**
 * Generates action callbacks for player controls (seek, next, refresh, etc.).
 */
@Suppress("UNCHECKED_CAST")
internal class PlayerControlActions(playerViewState: MutableState<Any?>, playlistState: MutableState<Any?>, refreshCounter: MutableIntState, kind: Int) : () -> Unit {
    private val kind = kind
    private val playerViewState = playerViewState
    private val playlistState = playlistState
    private val refreshCounter = refreshCounter

    override fun invoke() {

        when (kind) {
            0 -> {
                // Here the first state holds Metadata. Its ratingKey is copied and the counter
                // bumped only when a key is present, but the first state is cleared either way.
                val firstPrevious = playerViewState.value as Metadata?
                val id = firstPrevious?.ratingKey
                if (id != null) {
                    playlistState.value = id
                    refreshCounter.intValue = refreshCounter.intValue + 1
                }
                playerViewState.value = null

            }
            1 ->  {
                (playerViewState.value as MpvView?)?.seek(-30.0, SeekMode.Relative, SeekPrecision.Keyframes)
                showControls(playlistState as MutableState<Boolean>, refreshCounter)
            }
            2 -> {
                (playerViewState.value as MpvView?)?.apply { mpv?.command(MpvCommands.playlistNext()) }
                showControls(playlistState as MutableState<Boolean>, refreshCounter)
            }
            3 -> {
                (playerViewState.value as MpvView?)?.seek(-10.0, SeekMode.Relative, SeekPrecision.Keyframes)
                showControls(playlistState as MutableState<Boolean>, refreshCounter)
            }
            4 -> {
                (playerViewState.value as MpvView?)?.seek(10.0, SeekMode.Relative, SeekPrecision.Keyframes)
                showControls(playlistState as MutableState<Boolean>, refreshCounter)
            }
            5 -> {
                (playerViewState.value as MpvView?)?.seek(30.0, SeekMode.Relative, SeekPrecision.Keyframes)
                showControls(playlistState as MutableState<Boolean>, refreshCounter)
            }
            6 -> {
                // Kind 6 behaves exactly like the default branch.
                playerViewState.value = !readFlag(playerViewState)
                showControls(playlistState as MutableState<Boolean>, refreshCounter)
            }
            else -> {
                playerViewState.value = !readFlag(playerViewState)
                // The default kind toggles the enabled value.
                showControls(playlistState as MutableState<Boolean>, refreshCounter)
            }
        }
    }
}
