/*
 * Maps four choices to keywords, including the dashed msg-bar; getMpvName returns the keyword and
 * getEntries a list cached from values().
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum OsdOnSeekMode implements MpvChoice {
    No("no"),
    Bar("bar"),
    Msg("msg"),
    /**
     * The Java name MsgBar differs from its keyword; only the string stored here is returned by
     * getMpvName.
     */
    MsgBar("msg-bar");

    public static EnumEntries<OsdOnSeekMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    OsdOnSeekMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<OsdOnSeekMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
