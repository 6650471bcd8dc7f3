/*
 * Describes one selectable audio track with its stream URL, language and current flag.
 */
package app.playback3

data class AudioChoice(val id: Int, val label: String, val url: String, val current: Boolean, val language: String)
