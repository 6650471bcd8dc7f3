/*
 * Enumerates seven list-change operations, from Set to Toggle, each tied to the short lowercase
 * word getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum ChangeListOp implements MpvChoice {
    Set("set"),
    Append("append"),
    Add("add"),
    Pre("pre"),
    Clr("clr"),
    Remove("remove"),
    Toggle("toggle");

    /**
     * Holds the seven constants in declaration order; code walking getEntries sees Set first and
     * Toggle last.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    ChangeListOp(String str) {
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
