/*
 * Four shared constants, FIRST to FOURTH, each a separate instance built with 25; the value
 * reaches O3.a_2 through TertiaryKindBase.
 */
package options;

public final class TertiaryKind extends TertiaryKindBase {

    public static final TertiaryKind FIRST = new TertiaryKind(25);
    public static final TertiaryKind FOURTH = new TertiaryKind(25);
    public static final TertiaryKind SECOND = new TertiaryKind(25);
    public static final TertiaryKind THIRD = new TertiaryKind(25);

    public TertiaryKind(int value) {
        super(value);
    }
}
