/*
 * Maps none, aspect-ratio and all to constants; getMpvName returns the keyword and getEntries a
 * list cached from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubAssUseVideoData implements MpvChoice {
    None("none"),
    AspectRatio("aspect-ratio"),
    All("all");

    public static EnumEntries<SubAssUseVideoData> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SubAssUseVideoData(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SubAssUseVideoData> ENTRIES = EnumEntriesKt.enumEntries(values());
}
