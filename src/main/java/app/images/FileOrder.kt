package app.images

import java.io.File

/** Order of cache trimming: kind 0 puts the least recently written file first. */
class FileOrder(private val kind: Int) : Comparator<File> {
    override fun compare(a: File, b: File): Int = a.lastModified().compareTo(b.lastModified())
}
