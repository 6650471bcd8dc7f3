/*
 * Abstract layer that hands TertiaryKind's int to the O3.a_2 constructor unchanged.
 */
package options;

import O3.a_2;

public abstract class TertiaryKindBase extends a_2 {
    public TertiaryKindBase(int value) {
        super(value);
    }
}
