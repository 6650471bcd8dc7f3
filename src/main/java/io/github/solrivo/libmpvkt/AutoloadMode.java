/*
 * Enumerates four choices from No to All, each holding the string getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum AutoloadMode implements MpvChoice {
    No("no"),
    Exact("exact"),
    Fuzzy("fuzzy"),
    All("all");

    /**
     * Kotlin entries list built from values() once at class initialization; getEntries returns it
     * without rebuilding it.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    AutoloadMode(String str) {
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
