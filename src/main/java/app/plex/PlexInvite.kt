/*
 * Immutable record of one invite: identity, contact, share flags, server name and library count.
 */
package app.plex

data class PlexInvite(val id: String, val name: String, val email: String, val friend: Boolean, val home: Boolean, val server: Boolean, val serverName: String, val libraries: Int)
