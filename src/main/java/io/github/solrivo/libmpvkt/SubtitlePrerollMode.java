/*
 * Maps no, yes and index to constants; getMpvName returns the stored keyword and getEntries a list
 * built once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubtitlePrerollMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Index("index");

    public static EnumEntries<SubtitlePrerollMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SubtitlePrerollMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SubtitlePrerollMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
