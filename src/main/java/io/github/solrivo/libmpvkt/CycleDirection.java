package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Only two directions exist; entries lists Up before Down.
 */
public enum CycleDirection implements MpvChoice {
    Up("up"),
    Down("down");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    CycleDirection(String str) {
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
