/*
 * Two-value choice, Default or Recreate, each with the lowercase word getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum IndexMode implements MpvChoice {
    Default("default"),
    Recreate("recreate");

    /**
     * Built once from values(); Default comes first.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    IndexMode(String str) {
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
