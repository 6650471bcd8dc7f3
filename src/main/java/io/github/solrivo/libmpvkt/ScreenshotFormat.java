/*
 * Maps six image format keywords to constants; getMpvName returns the keyword and getEntries a
 * cached list.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScreenshotFormat implements MpvChoice {
    /**
     * Jpg and Jpeg are separate constants with distinct keywords, so both appear in getEntries.
     */
    Jpg("jpg"),
    Jpeg("jpeg"),
    Png("png"),
    Webp("webp"),
    Jxl("jxl"),
    Avif("avif");

    public static EnumEntries<ScreenshotFormat> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    ScreenshotFormat(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<ScreenshotFormat> ENTRIES = EnumEntriesKt.enumEntries(values());
}
