package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum AutoloadMode implements MpvChoice {
    No("no"),
    /**
     * Declaration order runs from No to All; entries preserves it.
     */
    Exact("exact"),
    Fuzzy("fuzzy"),
    All("all");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    AutoloadMode(String str) {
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
