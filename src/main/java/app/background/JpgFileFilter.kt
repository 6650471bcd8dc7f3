/*
 * Accepts a file only when the text after its last dot is exactly lowercase "jpg"; a name with no
 * dot is rejected.
 */
package app.background

import java.io.File

class JpgFileFilter : java.io.FileFilter {
    override fun accept(file: File): Boolean {
        val name = file.name
        val i = name.lastIndexOf('.')
        val extension = if (i == -1) "" else name.substring(i + 1, name.length)
        return extension == "jpg"
    }
}
