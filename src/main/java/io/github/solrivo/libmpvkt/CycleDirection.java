/*
 * Two-value direction choice, Up or Down, each carrying the lowercase string getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum CycleDirection implements MpvChoice {
    Up("up"),
    Down("down");

    /**
     * Built once; getEntries returns Up then Down.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    CycleDirection(String str) {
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
