/*
 * Enumerates No, Yes and Video, each paired with its lowercase name for getMpvName.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum BlendSubtitlesMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Video("video");

    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    /**
     * Stores the string as given with no check or case change, so the literal in each constant is
     * exactly what callers receive.
     */
    BlendSubtitlesMode(String str) {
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
