package app.player

import tv.soldefen.plex.model.Metadata

/** Plays an item once its full metadata is fetched (MetadataFetchTask, started by DispatchLambda 0). */
fun interface PlaybackHost {
    fun play(metadata: Metadata)
}
