package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum DeinterlaceMode implements MpvChoice {
    /**
     * Holds the mpv strings "no", "yes" and "auto" in that order.
     */
    No("no"),
    Yes("yes"),
    Auto("auto");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    DeinterlaceMode(String str) {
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
