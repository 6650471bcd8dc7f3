/*
 * Pairs each constant with the keyword libmpv expects, which getMpvName returns; getEntries hands
 * out one list built once from values(), in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum KeepOpenMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Always("always");

    public static EnumEntries<KeepOpenMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    KeepOpenMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<KeepOpenMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
