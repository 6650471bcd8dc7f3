/*
 * Enumerates No, Yes and Once, each mapped to the lowercase string getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum IdleMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Once("once");

    /**
     * getEntries returns this list, built once, in declaration order.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    IdleMode(String str) {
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
