/*
 * Binds mark and mark-permanent to constants; getMpvName returns the keyword and getEntries a list
 * built once, in declaration order, from values().
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RevertSeekMode implements MpvChoice {
    Mark("mark"),
    MarkPermanent("mark-permanent");

    public static EnumEntries<RevertSeekMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    RevertSeekMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<RevertSeekMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
