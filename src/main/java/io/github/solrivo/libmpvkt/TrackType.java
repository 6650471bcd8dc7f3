/*
 * Maps video, audio and sub to constants; getMpvName returns the stored keyword and getEntries a
 * list built once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Track-type keywords.
 */
public enum TrackType implements MpvChoice {
    Video("video"),
    Audio("audio"),
    Sub("sub");

    public static EnumEntries<TrackType> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    TrackType(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<TrackType> ENTRIES = EnumEntriesKt.enumEntries(values());
}
