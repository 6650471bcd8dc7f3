/*
 * Holds mutable weight, fill and crossAxisAlignment, with value equality over those three.
 * toString also prints a flowLayoutData that is always null.
 */
package app.ui

import D.u_2

class RowColumnParentData {

    @JvmField
    var weight = 0f

    @JvmField
    var fill = true

    @JvmField
    var crossAxisAlignment: u_2? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RowColumnParentData) return false

        // Float.compareTo makes NaN weights equal and 0.0 differ from −0.0, matching
        // weight.hashCode().
        if (weight.compareTo(other.weight) != 0) return false
        if (fill != other.fill) return false
        if (crossAxisAlignment != other.crossAxisAlignment) return false

        return true
    }

    override fun hashCode(): Int {
        var result = weight.hashCode()
        result = 31 * result + fill.hashCode()
        result = 31 * result + (crossAxisAlignment?.hashCode() ?: 0)
        // flowLayoutData is always null and hashes to 0.
        result = 31 * result
        return result
    }

    override fun toString(): String =
        "RowColumnParentData(weight=$weight, fill=$fill, crossAxisAlignment=$crossAxisAlignment, flowLayoutData=null)"
}
