/*
 * Two-value choice, Auto or Opengl, each with the lowercase string getMpvName returns.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum GpuApi implements MpvChoice {
    Auto("auto"),
    /**
     * The constant is Opengl in mixed case, but the stored string is all lowercase.
     */
    Opengl("opengl");

    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    GpuApi(String str) {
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
