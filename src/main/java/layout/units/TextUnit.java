/*
 * Packs a text size into a long: the float magnitude in the low 32 bits and a unit-type index in
 * bits 32 to 39. Static helpers decode a raw long, and toString picks its label from the type, so
 * instances are thin wrappers over packedValue.
 */
package layout.units;

import a.a_2;

public final class TextUnit {

    public static final long UNSPECIFIED;

    public static final TextUnitType[] TYPES;

    public final long packedValue;

    static {
        UNSPECIFIED = a_2.P(0L, Float.NaN);
        // Each type value is its index shifted left by 32: index 0 is 0L, 1 is 4294967296L, 2 is
        // 8589934592L, and typeOf returns these exact longs.
        TYPES = new TextUnitType[]{new TextUnitType(0L), new TextUnitType(4294967296L), new TextUnitType(8589934592L)};
    }

    public TextUnit(long value) {
        this.packedValue = value;
    }

    public static final boolean isEqual(long value, long other) {
        return value == other;
    }

    // Bits 32-39 index the unit type.
    public static final long typeOf(long value) {
        // The mask keeps bits 32 to 39 and the shift turns them into 0 to 255, but TYPES has only
        // indexes 0 to 2; a higher index throws ArrayIndexOutOfBoundsException.
        return TYPES[(int) ((value & 1095216660480L) >>> 32)].value;
    }

    public static final float floatValue(long value) {
        return Float.intBitsToFloat((int) (value & 4294967295L));
    }

    public static int hashCode(long value) {
        return (int) (value ^ (value >>> 32));
    }

    public static String toString(long value) {
        StringBuilder sb;
        long type = typeOf(value);
        if (TextUnitType.isEqual(type, 0L)) {
            return "Unspecified";
        }
        if (TextUnitType.isEqual(type, 4294967296L)) {
            sb = new StringBuilder();
            // For type index 1 and float 16, the output is 16.0.sp, since StringBuilder prints the
            // float with its decimal point.
            sb.append(floatValue(value));
            sb.append(".sp");
        } else {
            if (!TextUnitType.isEqual(type, 8589934592L)) {
                return "Invalid";
            }
            sb = new StringBuilder();
            sb.append(floatValue(value));
            sb.append(".em");
        }
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof TextUnit) && this.packedValue == ((TextUnit) obj).packedValue;
    }

    @Override
    public final int hashCode() {
        return hashCode(this.packedValue);
    }

    @Override
    public final String toString() {
        return toString(this.packedValue);
    }
}
