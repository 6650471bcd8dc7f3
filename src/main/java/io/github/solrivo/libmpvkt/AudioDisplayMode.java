/*
 * Enumerates three choices; the constructor stores each constant's string, which may be hyphenated
 * as in embedded-first, and getMpvName hands it back.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum AudioDisplayMode implements MpvChoice {
    No("no"),
    EmbeddedFirst("embedded-first"),
    ExternalFirst("external-first");

    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    AudioDisplayMode(String str) {
        this.mpvName = str;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }

    /**
     * Returns the stored string unchanged, so ExternalFirst gives external-first.
     */
    @Override // MpvChoice
    public String getMpvName() {
        return this.mpvName;
    }
}
