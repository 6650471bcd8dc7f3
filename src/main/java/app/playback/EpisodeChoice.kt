/*
 * Holds one immutable selection of resolution, audio and subtitle id.
 */
package app.playback

data class EpisodeChoice(
    val resolution: String,
    val audio: String,
    val subtitleId: String,
)
