package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum GaplessAudioMode implements MpvChoice {
    No("no"),
    Yes("yes"),
    /**
     * Weak sends "weak", a third choice beyond yes and no.
     */
    Weak("weak");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    GaplessAudioMode(String str) {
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
