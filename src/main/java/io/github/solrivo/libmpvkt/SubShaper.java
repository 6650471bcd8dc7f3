/*
 * Maps simple and complex to constants; getMpvName returns the keyword and getEntries a list
 * cached once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubShaper implements MpvChoice {
    Simple("simple"),
    Complex("complex");

    public static EnumEntries<SubShaper> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SubShaper(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SubShaper> ENTRIES = EnumEntriesKt.enumEntries(values());
}
