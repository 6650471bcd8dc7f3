package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum AspectMethod implements MpvChoice {
    Bitstream("bitstream"),
    Container("container"),
    Ignore("ignore");

    /**
     * Built once from values(), so entries follow declaration order.
     */
    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    AspectMethod(String str) {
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
