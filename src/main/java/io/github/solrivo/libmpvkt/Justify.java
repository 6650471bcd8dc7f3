package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Unlike HorizontalAlign, this adds Auto as the first constant.
 */
public enum Justify implements MpvChoice {
    Auto("auto"),
    Left("left"),
    Center("center"),
    Right("right");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    Justify(String str) {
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
