/*
 * Immutable record of a person's bio, works, an alternate bio and two flags.
 */
package app.plex

data class PersonInfo(val bio: String, val works: List<PersonWork>, val worksInLibrary: Boolean, val altBio: String, val fromWikipedia: Boolean)
