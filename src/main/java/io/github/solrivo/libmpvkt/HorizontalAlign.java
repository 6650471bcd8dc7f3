/*
 * Enumerates Left, Center and Right, each carrying the lowercase word getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum HorizontalAlign implements MpvChoice {
    Left("left"),
    Center("center"),
    Right("right");

    /**
     * Unlike Justify, this set has no Auto, so its entries list holds three constants.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    HorizontalAlign(String str) {
        this.mpvName = str;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }

    @Override // MpvChoice
    public String getMpvName() {
        return this.mpvName;
    }
}
