/*
 * Enumerates six end-of-file reasons, from Eof to Unknown, each paired with the lowercase word
 * getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum EndFileReason implements MpvChoice {
    Eof("eof"),
    Stop("stop"),
    Quit("quit"),
    Error("error"),
    Redirect("redirect"),
    Unknown("unknown");

    /**
     * getEntries exposes this cached list, which keeps Unknown last in declaration order.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    EndFileReason(String str) {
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
