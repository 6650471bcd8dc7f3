package app.playback2

/** Picture shape of the player. */
enum class AspectMode { AUTO }

/** How a title is delivered to the TV. */
enum class MediaChoice { TV }

/** The player engine: media3 (EXO) or libmpv (MPV). */
enum class PlayerType { EXO, MPV }

/** How a clip reaches the player: the part file itself (DIRECT) or the server's transcode. */
enum class StreamMode { DIRECT, TRANSCODE }
