/*
 * Enumerates four seek choices, each storing the lowercase word getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum HrSeekMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Absolute("absolute"),
    /**
     * Default is an ordinary constant carrying the string default; nothing in this enum selects it
     * automatically.
     */
    Default("default");

    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    HrSeekMode(String str) {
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
