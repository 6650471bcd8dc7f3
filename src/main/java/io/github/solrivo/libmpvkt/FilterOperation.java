package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum FilterOperation implements MpvChoice {
    Set("set"),
    Add("add"),
    Toggle("toggle"),
    Remove("remove"),
    Clr("clr"),
    Pre("pre"),
    /**
     * Help is declared last and sends "help" like the other operations.
     */
    Help("help");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    FilterOperation(String str) {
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
