package app.playback

import app.background.PosterCache

/**
 * Fetches ahead, on the cache's threads, the posters of a list of (ratingKey, path, urls): each
 * one not in memory is loaded from the disk cache or downloaded, then kept in memory.
 */
class PosterCacheTask(
    private val entries: List<Triple<String, String, List<String>>>,
    private val kind: Int,
    private val cache: PosterCache,
) : Runnable {
    override fun run() {
        for ((ratingKey, path, urls) in entries) {
            if (urls.isEmpty() || cache.getCachedBitmap(ratingKey, path) != null) continue
            val key = PosterCache.cacheKey(ratingKey, path)
            cache.loadPoster(key, urls)?.let { cache.memoryCache.put(key, it) }
        }
    }
}
