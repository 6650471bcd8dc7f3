/*
 * Wraps a long unit-type code that toString names: 0 is Unspecified, 4294967296 is Sp, 8589934592
 * is Em, any other value Invalid. These are the same codes TextUnit.typeOf returns.
 */
package layout.units;

public final class TextUnitType {

    public final long value;

    public TextUnitType(long value) {
        this.value = value;
    }

    public static final boolean isEqual(long value, long other) {
        return value == other;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof TextUnitType) && this.value == ((TextUnitType) obj).value;
    }

    @Override
    public final int hashCode() {
        long type = this.value;
        // XOR fold of the two halves; for Sp the high half is 1 and the low half 0, giving 1, and
        // Em gives 2.
        return (int) (type ^ (type >>> 32));
    }

    @Override
    public final String toString() {
        StringBuilder sb;
        long type = this.value;
        if (TextUnitType.isEqual(type, 0L)) {
            return "Unspecified";
        }
        if (TextUnitType.isEqual(type, 4294967296L)) {
            sb = new StringBuilder();
            sb.append("Sp");
        } else {
            if (!TextUnitType.isEqual(type, 8589934592L)) {
                return "Invalid";
            }
            sb = new StringBuilder();
            sb.append("Em");
        }
        return sb.toString();
    }
}
