package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum AutoYesNo implements MpvChoice {
    /**
     * Constant order is Auto, Yes, No, and entries keep that order.
     */
    Auto("auto"),
    Yes("yes"),
    No("no");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    AutoYesNo(String str) {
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
