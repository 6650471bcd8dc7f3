/*
 * Picks out one library's cached poster files by file-name pattern.
 */
package app.background

import java.io.File
import java.io.FileFilter

/** Accepts `.jpg` files named `"p2-$libraryName-…"` or `"$libraryName-…"`. */
class CachedPosterFilter(private val libraryName: String) : FileFilter {
    /**
     * Both checks are case-sensitive, so names ending in ".JPG" are rejected.
     */
    override fun accept(file: File): Boolean =
        (file.name.startsWith("p2-$libraryName-") || file.name.startsWith("$libraryName-")) &&
            file.name.endsWith(".jpg")
}
