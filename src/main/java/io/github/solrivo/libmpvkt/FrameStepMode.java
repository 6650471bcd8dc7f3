/*
 * Enumerates Play, Seek and Mute, each mapped to the lowercase string getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum FrameStepMode implements MpvChoice {
    Play("play"),
    Seek("seek"),
    Mute("mute");

    /**
     * Cached once; getEntries lists Play, Seek, Mute in that order.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    FrameStepMode(String str) {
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
