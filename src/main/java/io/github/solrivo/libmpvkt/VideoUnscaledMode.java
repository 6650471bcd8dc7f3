/*
 * Maps no, yes and downscale-big to constants; getMpvName returns the keyword and getEntries a
 * list cached from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VideoUnscaledMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    DownscaleBig("downscale-big");

    public static EnumEntries<VideoUnscaledMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    VideoUnscaledMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<VideoUnscaledMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
