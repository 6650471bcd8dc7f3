/*
 * Converts hex digit characters to their values and binary-searches q for an offset. hexDigitToInt
 * accepts either letter case and throws IllegalArgumentException on anything else.
 */
package app.bytes

import B4.t_2

object HexDigits {
    @JvmField
    val hexDigitChars = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'a', 'b', 'c', 'd', 'e', 'f',
    )

    @JvmStatic
    fun hexDigitToInt(c: Char): Int =
        when (c) {
            in '0'..'9' -> c - '0'
            in 'a'..'f' -> c - 'a' + 10
            in 'A'..'F' -> c - 'A' + 10
            else -> throw IllegalArgumentException("Unexpected hex digit: $c")
        }

    /**
     * Searches q for offset + 1 and returns its index on a match; otherwise (-lo - 1).inv() equals
     * lo, the insertion point, while hi starts from p.size.
     */
    @JvmStatic
    fun t_2.segmentIndexForOffset(offset: Int): Int {
        val posPlusOne = offset + 1

        var lo = 0
        var hi = p.size - 1

        while (lo <= hi) {
            val mid = (lo + hi).ushr(1)
            val dir = q[mid]

            when {
                dir < posPlusOne -> lo = mid + 1
                dir > posPlusOne -> hi = mid - 1
                else -> return mid
            }
        }

        // Not found: use the insertion point.
        return (-lo - 1).inv()
    }
}
