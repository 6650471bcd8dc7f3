/*
 * Enumerates three choices, each mapping to a fixed lowercase string reported through getMpvName.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum AspectMethod implements MpvChoice {
    Bitstream("bitstream"),
    Container("container"),
    Ignore("ignore");

    /**
     * Cached list of Bitstream, Container and Ignore in that order, shared by all getEntries
     * callers.
     */
    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    AspectMethod(String str) {
        this.mpvName = str;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }

    @Override // MpvChoice
    public String getMpvName() {
        return this.mpvName;
    }
}
