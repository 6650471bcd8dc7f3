/*
 * Pairs seventeen transfer keywords with constants; getMpvName returns the keyword and getEntries
 * a list built once from values() in declaration order.
 */
package io.github.solrivo.libmpvkt;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TransferCharacteristic implements MpvChoice {
    Auto("auto"),
    Bt1886("bt.1886"),
    Srgb("srgb"),
    Linear("linear"),
    /**
     * Names use underscores where keywords use dots, so Gamma1_8 yields gamma1.8, while VLog
     * yields v-log; the spelling must be read from each string, not inferred from the name.
     */
    Gamma1_8("gamma1.8"),
    Gamma2_0("gamma2.0"),
    Gamma2_2("gamma2.2"),
    Gamma2_4("gamma2.4"),
    Gamma2_6("gamma2.6"),
    Gamma2_8("gamma2.8"),
    Prophoto("prophoto"),
    Pq("pq"),
    Hlg("hlg"),
    VLog("v-log"),
    SLog1("s-log1"),
    SLog2("s-log2"),
    St428("st428");

    public static EnumEntries<TransferCharacteristic> getEntries() {
        return ENTRIES;
    }

    @Override public String getMpvName() { return mpvName; }

    private final String mpvName;

    TransferCharacteristic(String mpvName) {
        this.mpvName = mpvName;
    }

    private static final EnumEntries<TransferCharacteristic> ENTRIES = EnumEntriesKt.enumEntries(values());
}
