/*
 * Maps select, auto and cached to constants; getMpvName returns the keyword and getEntries a list
 * built once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/** `sub-add` selection mode. */
public enum SubAddMode implements MpvChoice {
    Select("select"),
    Auto("auto"),
    Cached("cached");

    public static EnumEntries<SubAddMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SubAddMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SubAddMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
