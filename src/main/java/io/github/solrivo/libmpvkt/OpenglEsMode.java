/*
 * Maps three choices to the keywords auto, yes and no; getMpvName returns the keyword and
 * getEntries a list cached once in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OpenglEsMode implements MpvChoice {
    Auto("auto"),
    Yes("yes"),
    No("no");

    public static EnumEntries<OpenglEsMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    OpenglEsMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<OpenglEsMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
