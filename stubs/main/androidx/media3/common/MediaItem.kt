// Stand-in for androidx.media3's MediaItem (Google's Maven is not reachable here): an item played
// from a URI.
package androidx.media3.common

class MediaItem private constructor(val uri: String) {
    companion object {
        fun fromUri(uri: String): MediaItem = MediaItem(uri)
    }
}
