/*
 * Binds two overlay format constants to their keywords; getMpvName returns the keyword and
 * getEntries a list cached once from values().
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Format argument for OSD overlays: `ass-events` or `none`.
 */
public enum OsdOverlayFormat implements MpvChoice {
    /**
     * Renaming AssEvents leaves the keyword ass-events unchanged.
     */
    AssEvents("ass-events"),
    None("none");

    public static EnumEntries<OsdOverlayFormat> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    OsdOverlayFormat(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<OsdOverlayFormat> ENTRIES = EnumEntriesKt.enumEntries(values());
}
