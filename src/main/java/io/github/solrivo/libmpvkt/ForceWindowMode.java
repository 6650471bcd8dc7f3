/*
 * Enumerates No, Yes and Immediate, each holding the lowercase string getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum ForceWindowMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Immediate("immediate");

    /**
     * Shared, built-once list in declaration order for getEntries.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    ForceWindowMode(String str) {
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
