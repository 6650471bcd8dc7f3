/*
 * Converts values by one linear factor: b multiplies by fontScale and a divides by it, so each
 * undoes the other.
 */
package layout.units;

public final class LinearFontScale implements j1.a_2 {

    public final float fontScale;

    public LinearFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    @Override
    public final float b(float value) {
        return value * this.fontScale;
    }

    @Override
    public final float a(float value) {
        // With fontScale 1.5, b(10) gives 15 and a(15) gives 10; a zero fontScale yields Infinity
        // or NaN instead of throwing.
        return value / this.fontScale;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LinearFontScale)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // floatToIntBits in hashCode.
        return Float.compare(this.fontScale, ((LinearFontScale) obj).fontScale) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.floatToIntBits(this.fontScale);
    }

    @Override
    public final String toString() {
        return b3.c_2.B(new StringBuilder("LinearFontScaleConverter(fontScale="), this.fontScale, ')');
    }
}
