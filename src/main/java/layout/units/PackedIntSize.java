/*
 * Wraps a long holding two ints, which toString prints high half first, then low, joined by " x ".
 * Equality compares the whole long.
 */
package layout.units;

public final class PackedIntSize {

    // Two ints packed into the high and low 32 bits.
    public final long packedValue;

    public PackedIntSize(long value) {
        this.packedValue = value;
    }

    public static final boolean isEqual(long value, long other) {
        return value == other;
    }

    public static String toString(long value) {
        // Casting after the shift and the mask keeps each half's sign: a packed 0x0000000A00000014
        // prints as 10 x 20.
        return ((int) (value >> 32)) + " x " + ((int) (value & 4294967295L));
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof PackedIntSize) && this.packedValue == ((PackedIntSize) obj).packedValue;
    }

    @Override
    public final int hashCode() {
        long value = this.packedValue;
        // Folds the two halves with XOR, the same result as Long.hashCode.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public final String toString() {
        return toString(this.packedValue);
    }
}
