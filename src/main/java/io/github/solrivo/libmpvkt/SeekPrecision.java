package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Precision argument for `seek`.
 *
 * - [Default] - empty string, libmpv decides.
 * - [Keyframes] - snap to a keyframe.
 * - [Exact] - seek to the exact target timestamp.
 */
public enum SeekPrecision implements MpvChoice {
    /**
     * Declared first, so ordinal() is 0 and getEntries() starts here; reordering the constants
     * changes both.
     */
    Default(""),
    Keyframes("keyframes"),
    Exact("exact");

    public static EnumEntries<SeekPrecision> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    SeekPrecision(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<SeekPrecision> ENTRIES = EnumEntriesKt.enumEntries(values());
}
