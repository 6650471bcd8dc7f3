/*
 * Each instance fixes one kind when it is built. Every invoke() runs the matching branch again, so
 * branches that build objects, such as the HTTP client, return a new one on each call.
 */
package app.playback

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import okhttp3.OkHttpClient
import okhttp3.Protocol
import tv.soldefen.plex.model.LibrarySection
import tv.soldefen.plex.model.MediaInfo
import tv.soldefen.plex.model.MediaPart
import tv.soldefen.plex.model.Metadata
import tv.soldefen.plex.model.PlexConnection
import tv.soldefen.plex.model.RatingItem
import tv.soldefen.plex.model.RoleItem
import tv.soldefen.plex.model.ServerSetting
import tv.soldefen.plex.model.StreamInfo
import tv.soldefen.plex.model.TagItem

// Shared provider for serializer, client and composition-local defaults, selected by kind.
internal class DefaultProviders(private val kind: Int) : () -> Any? {

    /**
     * Maps kind to a default value. Kinds 13 and 21 throw IllegalStateException; 12, 14, 17 and
     * any kind not listed here, negative ones included, yield null.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // Kind 0 returns Unit rather than null, so its result can be told apart from the kinds
            // that yield null.
            0 -> Unit
            // Kinds 1 to 11 each wrap one element serializer in a kotlinx ListSerializer, for
            // serializing a list of that model type.
            1 -> ListSerializer(LibrarySection.serializer())
            2 -> ListSerializer(MediaPart.serializer())
            3 -> ListSerializer(StreamInfo.serializer())
            4 -> ListSerializer(TagItem.serializer())
            5 -> ListSerializer(RatingItem.serializer())
            6 -> ListSerializer(MediaInfo.serializer())
            7 -> ListSerializer(RoleItem.serializer())
            8 -> ListSerializer(Metadata.serializer())
            9 -> ListSerializer(PlexConnection.serializer())
            10 -> ListSerializer(String.serializer())
            11 -> ListSerializer(ServerSetting.serializer())
            12 -> null
            13 -> error("CompositionLocal LocalLifecycleOwner not present")
            14 -> null
            // Kind 15 builds a new client on each call. It is limited to HTTP/1.1, waits 10
            // seconds to connect and 30 seconds for reads, and retries on connection failure.
            15 -> OkHttpClient.Builder()
                .protocols(listOf(Protocol.HTTP_1_1))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build()
            // Kind 16 returns the library's shared IO dispatcher rather than building a new one.
            16 -> Dispatchers.IO
            17 -> null
            21 -> error("CompositionLocal LocalSavedStateRegistryOwner not present")
            else -> null
        }
    }
}
