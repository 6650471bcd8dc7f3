/*
 * Carries the same seven keywords as LoadFileMode under a separate type, so one cannot be passed
 * where the other is expected; getMpvName returns the keyword.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LoadListMode implements MpvChoice {
    Replace("replace"),
    Append("append"),
    AppendPlay("append-play"),
    InsertNext("insert-next"),
    InsertNextPlay("insert-next-play"),
    InsertAt("insert-at"),
    InsertAtPlay("insert-at-play");

    public static EnumEntries<LoadListMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    LoadListMode(String mpvName) {
        this.mpvName = mpvName;
    }

    /**
     * Filled once from values() after the constants exist.
     */
    private static final EnumEntries<LoadListMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
