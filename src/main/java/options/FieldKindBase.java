/*
 * Abstract step between FieldKind and O3.a_2 that forwards the int unchanged.
 */
package options;

import O3.a_2;

public abstract class FieldKindBase extends a_2 {
    public FieldKindBase(int value) {
        super(value);
    }
}
