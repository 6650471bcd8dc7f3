package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * getMpvName gives the lowercase string handed to mpv, not the constant name.
 */
public enum ApplyProfileMode implements MpvChoice {
    Apply("apply"),
    Restore("restore");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    ApplyProfileMode(String str) {
        this.mpvName = str;
    }

    public static G3.a_2 getEntries() {
        return entries;
    }

    @Override // MpvChoice
    public String getMpvName() {
        return this.mpvName;
    }
}
