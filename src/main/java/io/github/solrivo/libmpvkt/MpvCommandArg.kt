/*
 * Plain value holding one command argument's name, type and optional flag.
 */
package io.github.solrivo.libmpvkt

data class MpvCommandArg(
    val name: String,
    val type: String,
    val optional: Boolean,
)
