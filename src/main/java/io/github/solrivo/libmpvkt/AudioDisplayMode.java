package io.github.solrivo.libmpvkt;

import O3.a_2;

public enum AudioDisplayMode implements MpvChoice {
    No("no"),
    /**
     * Hyphenated mpv names such as "embedded-first" differ from the constant names.
     */
    EmbeddedFirst("embedded-first"),
    ExternalFirst("external-first");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    AudioDisplayMode(String str) {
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
