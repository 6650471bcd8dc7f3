/*
 * Per-show audio and subtitle choice, decoded from a pipe-delimited preference string.
 */
package app.settings

data class SeriesChoice(val audio: String, val subtitleLanguage: String, val subtitleForced: Boolean)
