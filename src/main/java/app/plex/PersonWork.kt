/*
 * Immutable record of one work: title, year and image strings.
 */
package app.plex

data class PersonWork(val title: String, val year: Int, val images: List<String>)
