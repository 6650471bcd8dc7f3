package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Unknown is declared last; entries keeps declaration order.
 */
public enum EndFileReason implements MpvChoice {
    Eof("eof"),
    Stop("stop"),
    Quit("quit"),
    Error("error"),
    Redirect("redirect"),
    Unknown("unknown");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    EndFileReason(String str) {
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
