/*
 * Three-way auto, yes or no choice; each constant keeps the exact lowercase string passed to its
 * constructor and returns it from getMpvName.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum AutoYesNo implements MpvChoice {
    Auto("auto"),
    Yes("yes"),
    No("no");

    /**
     * Ordered as Auto, Yes, No, matching values().
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    AutoYesNo(String str) {
        this.mpvName = str;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }

    @Override // MpvChoice
    public String getMpvName() {
        return this.mpvName;
    }
}
