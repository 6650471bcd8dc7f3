package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Each constant sends its lowercase name; entries keeps declaration order.
 */
public enum HorizontalAlign implements MpvChoice {
    Left("left"),
    Center("center"),
    Right("right");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    HorizontalAlign(String str) {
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
