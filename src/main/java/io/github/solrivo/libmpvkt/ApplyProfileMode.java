/*
 * Enumerates two choices, each bound to the lowercase string that getMpvName returns for MpvChoice
 * callers.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum ApplyProfileMode implements MpvChoice {
    Apply("apply"),
    Restore("restore");

    /**
     * Created once from values(), so every getEntries call returns this same list in declaration
     * order.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    ApplyProfileMode(String str) {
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
