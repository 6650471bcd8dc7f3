/*
 * Stores a lowercase keyword per constant for getMpvName; getEntries returns a list built once
 * from values().
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Raw (uncompressed) screenshot pixel formats.
 */
public enum ScreenshotRawFormat implements MpvChoice {
    Bgr0("bgr0"),
    Bgra("bgra"),
    Rgba("rgba"),
    /**
     * Rgba64 maps to rgba64; the keyword is stored verbatim, not derived from the name.
     */
    Rgba64("rgba64");

    public static EnumEntries<ScreenshotRawFormat> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    ScreenshotRawFormat(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<ScreenshotRawFormat> ENTRIES = EnumEntriesKt.enumEntries(values());
}
