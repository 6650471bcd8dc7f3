package app.background

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Cache mémoire de bitmaps. Taille en OCTETS : le [maxBytes] passé est un budget
 * en octets, pas une capacité en nombre d'entrées.
 */
class BitmapLruCache(maxBytes: Int) : LruCache<String, Bitmap>(maxBytes) {
    /**
     * A single bitmap larger than maxBytes is evicted as soon as it is put.
     */
    override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
}
