/*
 * Enumerates Auto, Left, Center and Right, each tied to the lowercase word getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum Justify implements MpvChoice {
    Auto("auto"),
    Left("left"),
    Center("center"),
    Right("right");

    /**
     * Holds four constants with Auto first, one more than HorizontalAlign.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    Justify(String str) {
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
