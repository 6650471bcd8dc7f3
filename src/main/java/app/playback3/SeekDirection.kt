package app.playback3

/** The player control icon that SeekIconPainter draws. */
enum class SeekDirection { Fwd10, Fwd30, Back10, Back30, SkipFwd, SkipBack, PlayFwd, PlayBack, PlayPause, Captions, SpeedTriangle, Remove }
