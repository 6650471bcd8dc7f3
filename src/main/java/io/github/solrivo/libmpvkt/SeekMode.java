/*
 * Maps four coordinate keywords to constants; getMpvName returns the keyword and getEntries a list
 * cached from values().
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** Coordinate-mode argument to `seek`. */
public enum SeekMode implements MpvChoice {
    Relative("relative"),
    Absolute("absolute"),
    /**
     * AbsolutePercent maps to absolute-percent: the dash sits where the Java name switches case.
     */
    AbsolutePercent("absolute-percent"),
    RelativePercent("relative-percent");

    public static EnumEntries<SeekMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SeekMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SeekMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
