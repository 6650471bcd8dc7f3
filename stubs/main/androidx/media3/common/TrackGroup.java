// Stand-in for androidx.media3 (Google's Maven is not reachable here): a plain player stand-in for
// media3, with only the members the app calls (a renderer and a device are not rebuilt).
package androidx.media3.common;

import java.util.Arrays;

/** Tracks of one type that carry the same content (here one stream of the media). */
public final class TrackGroup {
    public final String id;
    public final int length;
    public final int type;
    private final Format[] formats;

    public TrackGroup(String id, int type, Format... formats) {
        this.id = id;
        this.type = type;
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TrackGroup)) return false;
        TrackGroup group = (TrackGroup) other;
        return id.equals(group.id) && type == group.type && Arrays.equals(formats, group.formats);
    }

    @Override
    public int hashCode() {
        return 31 * id.hashCode() + type;
    }
}
