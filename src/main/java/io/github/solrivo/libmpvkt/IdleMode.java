package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum IdleMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    /**
     * Once sends "once", alongside the plain no and yes.
     */
    Once("once");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    IdleMode(String str) {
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
