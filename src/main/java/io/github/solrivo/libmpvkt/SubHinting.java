/*
 * Maps four hinting keywords to constants; getMpvName returns the keyword and getEntries one list
 * built from values() when the class initializes.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubHinting implements MpvChoice {
    None("none"),
    Light("light"),
    Normal("normal"),
    Native("native");

    public static EnumEntries<SubHinting> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SubHinting(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SubHinting> ENTRIES = EnumEntriesKt.enumEntries(values());
}
