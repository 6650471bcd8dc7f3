/*
 * Enumerates seven filter operations, including Help, each tied to the lowercase word getMpvName
 * returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum FilterOperation implements MpvChoice {
    Set("set"),
    Add("add"),
    Toggle("toggle"),
    Remove("remove"),
    Clr("clr"),
    Pre("pre"),
    Help("help");

    /**
     * Order differs from ChangeListOp: Toggle precedes Remove here, so ordinal positions of shared
     * names do not line up between the two enums.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    FilterOperation(String str) {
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
