/*
 * Immutable bundle of playback preferences: languages, aspect, engine and player choices, trailer
 * count, compatibility and format-fix flags.
 */
package app.playback2

data class PlaybackSettings(
    val uiLanguage: String,
    val audioLanguage: String,
    val subtitleLanguage: String,
    val aspect: AspectMode,
    val engine: MediaChoice,
    val player: PlayerType,
    val trailerCount: Int,
    val compatMode: String,
    val compat: Boolean,
    val mpvMode: String,
    val formatFix: Boolean,
    val compatTitles: Set<*>,
)
