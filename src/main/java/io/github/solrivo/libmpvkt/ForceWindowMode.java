package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum ForceWindowMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    /**
     * Immediate sends "immediate", alongside the plain no and yes.
     */
    Immediate("immediate");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    ForceWindowMode(String str) {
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
