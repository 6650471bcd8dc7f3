/*
 * Enumerates eighteen color-primaries choices, starting with Auto, each bound to its exact string
 * for getMpvName.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntriesKt;

public enum ColorPrimaries implements MpvChoice {
    Auto("auto"),
    /**
     * Java identifiers cannot hold dots or hyphens, so those forms live only in the strings;
     * Bt601_525 maps to bt.601-525.
     */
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

    private static final kotlin.enums.EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final String mpvName;

    ColorPrimaries(String str) {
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
