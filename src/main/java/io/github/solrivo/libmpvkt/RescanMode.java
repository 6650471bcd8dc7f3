/*
 * Binds two choices to keywords, one dashed as keep-selection; getMpvName returns the keyword and
 * getEntries a list cached from values().
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RescanMode implements MpvChoice {
    Reselect("reselect"),
    KeepSelection("keep-selection");

    public static EnumEntries<RescanMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    RescanMode(String mpvName) {
        this.mpvName = mpvName;
    }

    /**
     * Filled after both constants exist.
     */
    private static final EnumEntries<RescanMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
