/*
 * Enumerates No, Yes and Auto, each storing the lowercase word getMpvName reports.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum DeinterlaceMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Auto("auto");

    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    /**
     * Keeps the constructor argument as is, so Auto reports auto.
     */
    DeinterlaceMode(String str) {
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
