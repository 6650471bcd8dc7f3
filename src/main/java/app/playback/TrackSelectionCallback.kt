/*
 * Adapts an untyped five-argument callback to action: arguments are cast to Metadata, three
 * strings packed into an EpisodeChoice and a nullable Boolean, then passed with key.
 */
package app.playback

import tv.soldefen.plex.model.Metadata

class TrackSelectionCallback(
    val action: (String, Metadata, EpisodeChoice, Boolean?) -> Unit,
    val key: String,
) : (Any?, Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(full: Any?, resolution: Any?, audio: Any?, subtitles: Any?, preference: Any?): Any? {
        val metadata = full as Metadata
        action(key, metadata, EpisodeChoice(resolution as String, audio as String, subtitles as String), preference as Boolean?)
        return Unit
    }
}
