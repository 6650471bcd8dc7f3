// Stand-in for androidx.media3 (Google's Maven is not reachable here): a plain player stand-in for
// media3, with only the members the app calls (a renderer and a device are not rebuilt).
package androidx.media3.common;

import androidx.annotation.Nullable;

/** The description of one track: id, language, label, codec, selection flags, picture size. */
public final class Format {
    @Nullable public final String id;
    @Nullable public final String label;
    @Nullable public final String language;
    @Nullable public final String codecs;
    public final int selectionFlags;
    public final int width;
    public final int height;

    public Format(@Nullable String id, @Nullable String label, @Nullable String language, @Nullable String codecs,
            int selectionFlags, int width, int height) {
        this.id = id;
        this.label = label;
        this.language = language;
        this.codecs = codecs;
        this.selectionFlags = selectionFlags;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + label + ", " + language + ", " + codecs + ")";
    }
}
