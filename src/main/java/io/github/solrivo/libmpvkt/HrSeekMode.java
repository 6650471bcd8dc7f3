package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum HrSeekMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Absolute("absolute"),
    /**
     * Default is declared last; its mpv name is "default".
     */
    Default("default");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    HrSeekMode(String str) {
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
