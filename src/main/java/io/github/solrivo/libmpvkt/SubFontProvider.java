/*
 * Maps auto, none and fontconfig to constants; getMpvName returns the stored keyword and
 * getEntries a list built once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SubFontProvider implements MpvChoice {
    Auto("auto"),
    None("none"),
    Fontconfig("fontconfig");

    public static EnumEntries<SubFontProvider> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SubFontProvider(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SubFontProvider> ENTRIES = EnumEntriesKt.enumEntries(values());
}
