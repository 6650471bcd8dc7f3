// Stand-in for androidx.media3 (Google's Maven is not reachable here): a plain player stand-in for
// media3, with only the members the app calls (a renderer and a device are not rebuilt).
package androidx.media3.common;

import android.net.Uri;
import androidx.annotation.Nullable;

/** One item of the playlist: its URI. */
public final class MediaItem {
    /** Where the media is loaded from. */
    public static final class LocalConfiguration {
        public final Uri uri;

        LocalConfiguration(Uri uri) {
            this.uri = uri;
        }
    }

    @Nullable public final LocalConfiguration localConfiguration;

    private MediaItem(@Nullable LocalConfiguration localConfiguration) {
        this.localConfiguration = localConfiguration;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(new LocalConfiguration(Uri.parse(uri)));
    }

    @Override
    public String toString() {
        return "MediaItem(" + (localConfiguration == null ? "" : localConfiguration.uri) + ")";
    }
}
