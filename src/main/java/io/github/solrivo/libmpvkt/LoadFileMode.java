/*
 * Pairs each of seven placement choices with its dashed keyword, which getMpvName returns;
 * getEntries returns a list built once from values().
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Playlist/mode keywords.
 */
public enum LoadFileMode implements MpvChoice {
    Replace("replace"),
    Append("append"),
    AppendPlay("append-play"),
    InsertNext("insert-next"),
    InsertNextPlay("insert-next-play"),
    InsertAt("insert-at"),
    InsertAtPlay("insert-at-play");

    public static EnumEntries<LoadFileMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    LoadFileMode(String mpvName) {
        this.mpvName = mpvName;
    }

    /**
     * Initialized after all constants, so values() already holds every one; reordering the
     * constants reorders this list.
     */
    private static final EnumEntries<LoadFileMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
