/*
 * Defines nine shared FieldKind constants, each a separate instance built with 25, a value passed
 * up through FieldKindBase to O3.a_2. Within this class only object identity tells them apart.
 */
package options;

public final class FieldKind extends FieldKindBase {

    public static final FieldKind FIFTH = new FieldKind(25);
    public static final FieldKind FIRST = new FieldKind(25);
    public static final FieldKind FOURTH = new FieldKind(25);
    public static final FieldKind NINTH = new FieldKind(25);
    public static final FieldKind SECOND = new FieldKind(25);
    public static final FieldKind SEVENTH = new FieldKind(25);
    public static final FieldKind SIXTH = new FieldKind(25);
    public static final FieldKind THIRD = new FieldKind(25);

    public static final FieldKind EIGHTH = new FieldKind(25);

    public FieldKind(int value) {
        super(value);
    }
}
