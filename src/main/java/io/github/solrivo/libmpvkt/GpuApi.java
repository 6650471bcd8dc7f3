package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Only two APIs are listed: auto and opengl.
 */
public enum GpuApi implements MpvChoice {
    Auto("auto"),
    Opengl("opengl");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    GpuApi(String str) {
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
