package app.playback3

import androidx.media3.common.TrackGroup

/** Chosen track: the group it belongs to and its index within that group. */
internal data class TrackPick(
    val group: TrackGroup,
    val index: Int,
)
