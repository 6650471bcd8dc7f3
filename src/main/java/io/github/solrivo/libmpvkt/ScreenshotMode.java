package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Keywords equal the lowercased constant names here, but getMpvName() remains the source for the
 * string sent.
 */
public enum ScreenshotMode implements MpvChoice {
    Subtitles("subtitles"),
    Video("video"),
    Window("window");

    public static EnumEntries<ScreenshotMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    ScreenshotMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<ScreenshotMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
