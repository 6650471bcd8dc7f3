package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum BlendSubtitlesMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    /**
     * "video" is a third choice beyond plain yes and no.
     */
    Video("video");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    BlendSubtitlesMode(String str) {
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
