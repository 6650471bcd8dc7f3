/*
 * Maps five override keywords to constants; getMpvName returns the stored keyword and getEntries a
 * single list made from values() once the constants exist.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubAssOverrideMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Scale("scale"),
    Force("force"),
    Strip("strip");

    public static EnumEntries<SubAssOverrideMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SubAssOverrideMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SubAssOverrideMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
