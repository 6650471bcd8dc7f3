/*
 * Maps primary and secondary to constants; getMpvName returns the keyword and getEntries a list
 * cached from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubtitleSlot implements MpvChoice {
    Primary("primary"),
    Secondary("secondary");

    public static EnumEntries<SubtitleSlot> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SubtitleSlot(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SubtitleSlot> ENTRIES = EnumEntriesKt.enumEntries(values());
}
