package app.images

import java.io.File
import java.io.FileFilter

/** Poster files of one item key: "p2-<key>-…" and "<key>-…", as the memory cache names them. */
class KeyFileFilter(private val key: String) : FileFilter {
    override fun accept(file: File): Boolean = file.name.startsWith("p2-$key-") || file.name.startsWith("$key-")
}
