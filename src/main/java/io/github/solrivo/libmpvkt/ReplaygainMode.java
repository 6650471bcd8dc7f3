/*
 * Maps no, track and album to constants; getMpvName returns the stored keyword, and getEntries a
 * list built once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReplaygainMode implements MpvChoice {
    No("no"),
    Track("track"),
    Album("album");

    public static EnumEntries<ReplaygainMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    ReplaygainMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<ReplaygainMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
