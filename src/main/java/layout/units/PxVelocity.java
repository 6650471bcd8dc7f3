/*
 * Stores a 2D velocity as two float bit patterns in one long and does the arithmetic on raw longs
 * through static methods: getX and getY unpack, plus and minus work per component, and copy
 * rebuilds a value with coordinates replaced. Results are repacked with floatToRawIntBits, so NaN
 * payloads survive.
 */
package layout.units;

public final class PxVelocity {

    // x float bits in the high 32 bits, y float bits in the low 32 bits.
    public final long packedValue;

    public PxVelocity(long value) {
        this.packedValue = value;
    }

    public static final float getX(long value) {
        return Float.intBitsToFloat((int) (value >> 32));
    }

    public static final float getY(long value) {
        return Float.intBitsToFloat((int) (value & 4294967295L));
    }

    // A set bit in mask keeps the matching coordinate of value (1 = x, 2 = y).
    public static long copy(long value, float x, float y, int mask) {
        if ((mask & 1) != 0) {
            x = getX(value);
        }
        if ((mask & 2) != 0) {
            y = getY(value);
        }
        // The low half is masked because widening a negative float's int bits sign-extends and
        // would set every bit of x; copy(v, 5f, 7f, 1) keeps v's x and sets y to 7.
        return (Float.floatToRawIntBits(y) & 4294967295L) | (((long) Float.floatToRawIntBits(x)) << 32);
    }

    public static final long minus(long value, long other) {
        float x = getX(value) - getX(other);
        float y = getY(value) - getY(other);
        // Per component, so (3, 4) minus (1, 1) repacks as (2, 3).
        return (((long) Float.floatToRawIntBits(x)) << 32) | (Float.floatToRawIntBits(y) & 4294967295L);
    }

    public static final long plus(long value, long other) {
        float x = getX(value) + getX(other);
        float y = getY(value) + getY(other);
        long floatToRawIntBits = ((long) Float.floatToRawIntBits(x)) << 32;
        return (Float.floatToRawIntBits(y) & 4294967295L) | floatToRawIntBits;
    }

    public static String toString(long value) {
        return "(" + getX(value) + ", " + getY(value) + ") px/sec";
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares raw bits, so 0.0 and -0.0 velocities differ while identical NaN patterns match.
        return (obj instanceof PxVelocity) && this.packedValue == ((PxVelocity) obj).packedValue;
    }

    @Override
    public final int hashCode() {
        long value = this.packedValue;
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public final String toString() {
        return toString(this.packedValue);
    }
}
