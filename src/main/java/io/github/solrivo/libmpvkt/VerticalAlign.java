/*
 * Maps top, center and bottom to constants; getMpvName returns the stored keyword and getEntries a
 * list built once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VerticalAlign implements MpvChoice {
    Top("top"),
    Center("center"),
    Bottom("bottom");

    public static EnumEntries<VerticalAlign> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    VerticalAlign(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<VerticalAlign> ENTRIES = EnumEntriesKt.enumEntries(values());
}
