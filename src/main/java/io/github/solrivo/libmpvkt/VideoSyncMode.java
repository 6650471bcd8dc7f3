/*
 * Pairs nine constants with keywords; getMpvName returns the keyword and getEntries a list built
 * once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Choices for mpv's `video-sync` option, spelled with the dashes preserved.
 */
public enum VideoSyncMode implements MpvChoice {
    Audio("audio"),
    DisplayResample("display-resample"),
    /**
     * Each camel-case word boundary matches a dash, as DisplayResampleVdrop gives
     * display-resample-vdrop; the string is stored literally, not computed from the name.
     */
    DisplayResampleVdrop("display-resample-vdrop"),
    DisplayResampleDesync("display-resample-desync"),
    DisplayTempo("display-tempo"),
    DisplayVdrop("display-vdrop"),
    DisplayAdrop("display-adrop"),
    DisplayDesync("display-desync"),
    Desync("desync");

    public static EnumEntries<VideoSyncMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    VideoSyncMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<VideoSyncMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
