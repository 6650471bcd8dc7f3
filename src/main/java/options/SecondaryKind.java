/*
 * Two shared constants, FIRST and SECOND, both built with 25 yet separate instances, extending
 * O3.a_2 directly.
 */
package options;

import O3.a_2;

public final class SecondaryKind extends a_2 {

    public static final SecondaryKind FIRST = new SecondaryKind(25);
    public static final SecondaryKind SECOND = new SecondaryKind(25);

    public SecondaryKind(int value) {
        super(value);
    }
}
