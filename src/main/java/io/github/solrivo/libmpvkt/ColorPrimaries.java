package io.github.solrivo.libmpvkt;

import O3.a_2;

/**
 * Dotted names like "bt.601-525" cannot be derived from the constant names, so look values up
 * through getMpvName, not name().
 */
public enum ColorPrimaries implements MpvChoice {
    Auto("auto"),
    Bt601_525("bt.601-525"),
    Bt601_625("bt.601-625"),
    Bt709("bt.709"),
    Bt2020("bt.2020"),
    Bt470m("bt.470m"),
    Apple("apple"),
    Adobe("adobe"),
    Prophoto("prophoto"),
    Cie1931("cie1931"),
    DciP3("dci-p3"),
    DisplayP3("display-p3"),
    VGamut("v-gamut"),
    SGamut("s-gamut"),
    Ebu3213("ebu3213"),
    FilmC("film-c"),
    AcesAp0("aces-ap0"),
    AcesAp1("aces-ap1");

    private static final G3.a_2 entries = a_2.C(values());
    private final String mpvName;

    ColorPrimaries(String str) {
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
