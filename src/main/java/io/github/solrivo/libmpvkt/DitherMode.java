package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum DitherMode implements MpvChoice {
    Fruit("fruit"),
    Ordered("ordered"),
    /**
     * The mpv name for ErrorDiffusion is hyphenated: "error-diffusion".
     */
    ErrorDiffusion("error-diffusion"),
    No("no");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    DitherMode(String str) {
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
