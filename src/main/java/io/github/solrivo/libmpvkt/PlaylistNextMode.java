/*
 * Binds weak and force to constants; getMpvName returns the keyword and getEntries a list built
 * once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * `playlist-next` mode.
 */
public enum PlaylistNextMode implements MpvChoice {
    Weak("weak"),
    Force("force");

    public static EnumEntries<PlaylistNextMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    PlaylistNextMode(String mpvName) {
        this.mpvName = mpvName;
    }

    /**
     * Built after both constants exist.
     */
    private static final EnumEntries<PlaylistNextMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
