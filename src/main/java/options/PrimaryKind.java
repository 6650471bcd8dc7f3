/*
 * Holds one shared constant, PRIMARY, built with 25 and passed straight to O3.a_2.
 */
package options;

import O3.a_2;

public final class PrimaryKind extends a_2 {

    public static final PrimaryKind PRIMARY = new PrimaryKind(25);

    public PrimaryKind(int value) {
        super(value);
    }
}
