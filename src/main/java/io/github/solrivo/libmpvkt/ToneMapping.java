/*
 * Pairs twelve constants with keywords; getMpvName returns the keyword and getEntries a list built
 * once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Tone-mapping algorithms for the video renderer (mpv's `tone-mapping` option).
 */
public enum ToneMapping implements MpvChoice {
    Auto("auto"),
    Clip("clip"),
    Mobius("mobius"),
    Reinhard("reinhard"),
    Hable("hable"),
    Gamma("gamma"),
    Linear("linear"),
    Spline("spline"),
    /**
     * Keywords keep dots, as in bt.2390, which Java names cannot hold; St2094_40 likewise maps to
     * st2094-40, with a dash in place of the underscore.
     */
    Bt2390("bt.2390"),
    Bt2446a("bt.2446a"),
    St2094_40("st2094-40"),
    St2094_10("st2094-10");

    public static EnumEntries<ToneMapping> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    ToneMapping(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<ToneMapping> ENTRIES = EnumEntriesKt.enumEntries(values());
}
