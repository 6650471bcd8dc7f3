/*
 * Stores the keyword for each of four constants and returns it from getMpvName; getEntries shares
 * one list made from values() when the class initializes, in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Probe-info mode keywords: `no`, `yes`, `auto`, `nostreams`.
 */
public enum ProbeInfoMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    Auto("auto"),
    Nostreams("nostreams");

    public static EnumEntries<ProbeInfoMode> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    ProbeInfoMode(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<ProbeInfoMode> ENTRIES = EnumEntriesKt.enumEntries(values());
}
