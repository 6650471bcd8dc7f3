package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum FramedropMode implements MpvChoice {
    No("no"),
    Vo("vo"),
    Decoder("decoder"),
    /**
     * Sends "decoder+vo", a spelling that cannot be derived from the constant name.
     */
    DecoderPlusVo("decoder+vo");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    FramedropMode(String str) {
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
