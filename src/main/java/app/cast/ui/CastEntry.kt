/*
 * Pairs a RoleItem with a boolean guest flag.
 */
package app.cast.ui

import tv.soldefen.plex.model.RoleItem

data class CastEntry(val role: RoleItem, val guest: Boolean)
