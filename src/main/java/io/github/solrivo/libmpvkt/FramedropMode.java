/*
 * Enumerates four frame-drop choices, each holding the string getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum FramedropMode implements MpvChoice {
    No("no"),
    Vo("vo"),
    Decoder("decoder"),
    /**
     * The plus sign lives only in the string decoder+vo, since a Java identifier cannot contain
     * it.
     */
    DecoderPlusVo("decoder+vo");

    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    FramedropMode(String str) {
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
