/*
 * Fetches poster images, keeping decoded bitmaps in memory and image files on disk under a key
 * built from the item id and poster path. loadImage answers from memory at once, or counts the
 * request as pending and hands it to BackgroundActionTask on the two-thread load pool. loadPoster
 * is the blocking path: under a per-key lock it reuses a valid file or downloads one through
 * downloadTo, then decodes it downscaled. Section memberships are read once, when the cache is
 * built, from a tab-separated file in the same folder.
 */
package app.background

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import app.playback.BackgroundActionTask
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Cache posters :
 * - RAM LRU (Bitmap)
 * - disque (File) : un fichier par (ratingKey + path) pour ne pas mélanger deux films
 */
class PosterCache(cacheRoot: File, val httpClient: OkHttpClient) {
    val posterDir = File(cacheRoot, "posters").also { it.mkdirs() }
    /** Persistance sections/catégories : même dossier que les affiches. */
    val sectionsFile = File(posterDir, "sections.tsv")
    @JvmField val memoryCache = BitmapLruCache(48 * 1024 * 1024)
    val loadExecutor = Executors.newFixedThreadPool(2, PosterThreadFactory(0))
    val diskExecutor = Executors.newSingleThreadExecutor(PosterThreadFactory(1))
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    val keyLocks = ConcurrentHashMap<String, Any>()
    /**
     * Each line with exactly two tab-separated fields adds the second field to the set of the
     * first, in file order with duplicates dropped; any other line is skipped.
     */
    val sections: MutableMap<String, MutableSet<String>> =
        if (sectionsFile.exists()) {
            sectionsFile.useLines { lines ->
                buildMap<String, MutableSet<String>> {
                    lines.forEach { line ->
                        val parts = line.split('\t')
                        if (parts.size != 2) return@forEach
                        getOrPut(parts[0]) { linkedSetOf() }.add(parts[1])
                    }
                }
            }.mapValues { it.value.toMutableSet() }.toMutableMap()
        } else {
            mutableMapOf()
        }
    @JvmField val pendingCount = AtomicInteger(0)

    companion object {
        fun cacheKey(itemId: String, posterPath: String): String {
            // The query string is dropped, so "/p.jpg?t=1" and "/p.jpg?t=2" share one key and one
            // file.
            val clean = posterPath.substringBefore('?')
            val hash = clean.hashCode().toUInt().toString(16)
            return "p2-$itemId-$hash"
        }

        // Only the header is decoded to read the size, and files under 32 bytes fail without any
        // decoding.
        fun isValidImage(file: File): Boolean {
            if (!file.exists() || file.length() < 32L) return false
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, opts)
            return opts.outWidth > 0 && opts.outHeight > 0
        }
    }

    fun loadImage(ratingKey: String, path: String, urls: List<String>, onLoaded: (Bitmap) -> Any?) {
        if (urls.isEmpty()) return
        val key = cacheKey(ratingKey, path)
        // A memory hit calls onLoaded on the caller's thread and queues no task.
        memoryCache.get(key)?.let {
            onLoaded(it)
            return
        }
        pendingCount.incrementAndGet()
        loadExecutor.execute(
            BackgroundActionTask(this, key, urls, onLoaded, 1),
        )
    }

    fun getCachedBitmap(ratingKey: String, path: String): Bitmap? {
        memoryCache.get(cacheKey(ratingKey, path))?.let { return it }
        return null
    }

    fun loadPoster(key: String, urls: List<String>): Bitmap? {
        val file = File(posterDir, "$key.jpg")
        // Threads asking for the same key share one lock object, so the same file is not
        // downloaded twice at once.
        val lock = keyLocks.getOrPut(key) { Any() }
        synchronized(lock) {
            if (!file.exists() || file.length() == 0L || !isValidImage(file)) {
                file.delete()
                // URLs are tried in order, and the first one that yields a valid image ends the
                // loop.
                for (url in urls) {
                    if (downloadTo(url, file)) break
                }
            }
        }
        // Checked again after the lock because every URL may have failed.
        if (!file.exists() || !isValidImage(file)) {
            file.delete()
            return null
        }
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, opts)
        var sample = 1
        // The sample doubles until width divided by sample is at most 480: a 2000-pixel width goes
        // through 1, 2, 4 and 8, giving a bitmap 250 pixels wide.
        while (opts.outWidth / sample > 480 && opts.outWidth > 0) sample *= 2
        val decodeOpts = BitmapFactory.Options().apply { inSampleSize = sample }
        return BitmapFactory.decodeFile(file.absolutePath, decodeOpts)
    }

    fun downloadTo(url: String, file: File): Boolean {
        return runCatching {
            val request = Request.Builder()
                .url(url)
                .header("Accept", "image/jpeg,image/png,image/*")
                .get()
                .build()
            // A derived client with a 12-second read timeout; the shared client itself keeps its
            // own settings.
            httpClient.newBuilder()
                .readTimeout(12, TimeUnit.SECONDS)
                .build()
                .newCall(request)
                .execute()
                .use { response ->
                    if (!response.isSuccessful) return false
                    // Bytes go to a .part file first, so the final file only appears once the data
                    // has passed isValidImage.
                    val tmp = File(posterDir, "${file.name}.part")
                    response.body?.byteStream()?.use { input ->
                        tmp.outputStream().use { output -> input.copyTo(output) }
                    }
                    if (!isValidImage(tmp)) {
                        tmp.delete()
                        return false
                    }
                    tmp.renameTo(file)
                    return true
                }
        }.getOrDefault(false)
    }
}
