package app.player

/** A playback session; [refreshRequested] is set when its owner should refresh it (RunnableDispatcher 12). */
class PlaybackSession(var refreshRequested: Boolean = false)
