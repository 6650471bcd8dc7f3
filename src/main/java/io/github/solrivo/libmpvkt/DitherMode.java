/*
 * Enumerates four dither choices, each mapped through its constructor to the string getMpvName
 * returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum DitherMode implements MpvChoice {
    Fruit("fruit"),
    Ordered("ordered"),
    /**
     * The hyphenated string error-diffusion differs from the camel-case constant, so name() and
     * getMpvName give different text here.
     */
    ErrorDiffusion("error-diffusion"),
    No("no");

    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    DitherMode(String str) {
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
