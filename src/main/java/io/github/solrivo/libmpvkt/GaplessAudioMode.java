/*
 * Enumerates No, Yes and Weak, each keeping the lowercase string its constructor receives and
 * returning it from getMpvName.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum GaplessAudioMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Weak("weak");

    /**
     * Built once from values() for getEntries.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    GaplessAudioMode(String str) {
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
