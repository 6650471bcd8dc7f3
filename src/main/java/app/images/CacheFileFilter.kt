package app.images

import java.io.File
import java.io.FileFilter

/** Downloaded posters only; the sections index and partial downloads are left alone. */
class CacheFileFilter : FileFilter {
    override fun accept(file: File): Boolean = file.isFile && file.name.endsWith(".jpg")
}
