package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Each constant sends its lowercase name to mpv.
 */
public enum FrameStepMode implements MpvChoice {
    Play("play"),
    Seek("seek"),
    Mute("mute");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    FrameStepMode(String str) {
        this.mpvName = str;
    }

    public static G3.a_2 getEntries() {
        return entries;
    }

    @Override // MpvChoice
    public String getMpvName() {
        return this.mpvName;
    }
}
