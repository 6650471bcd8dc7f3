package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Each mpvName is the lowercase spelling mpv expects, including the abbreviated "clr" and "pre".
 */
public enum ChangeListOp implements MpvChoice {
    Set("set"),
    Append("append"),
    Add("add"),
    Pre("pre"),
    Clr("clr"),
    Remove("remove"),
    Toggle("toggle");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    ChangeListOp(String str) {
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
