package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Only two modes: "default" and "recreate".
 */
public enum IndexMode implements MpvChoice {
    Default("default"),
    Recreate("recreate");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    IndexMode(String str) {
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
