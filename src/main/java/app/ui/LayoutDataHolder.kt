/*
 * Returns an L_2 for a horizontal and a vertical alignment. The two default alignments give the
 * shared defaultLayoutData. Any other pair reuses the value from composerImpl.P(), unless the
 * changed flags or f() mark an argument as changed or P() returns a0.m_2.a. In those cases a new
 * L_2 is built and passed to k0.
 */
package app.ui

import D.L_2
import D.e_2
import D.h_2

import a0.n_2

object LayoutDataHolder {
    @JvmField
    val defaultLayoutData: L_2 = L_2(h_2.a, m0.c_2.u)

    @JvmStatic
    fun rememberLayoutData(
        horizontalAlignment: e_2,
        verticalAlignment: m0.g,
        composer: n_2,
        changed: Int,
    ): L_2 {
        val layoutData: L_2
        if (horizontalAlignment == h_2.a && verticalAlignment == m0.c_2.u) {
            val composerImpl = composer as a0.s_2
            composerImpl.a0(-1073795767)
            composerImpl.p(false)
            layoutData = defaultLayoutData
        } else {
            val composerImpl = composer as a0.s_2
            // For the first argument, changed 4 forces invalid and changed 6 skips f. With changed
            // 0, (0 xor 6) = 6 > 4, so f(horizontalAlignment) decides. Bits 0x70 are tested the
            // same way.
            composerImpl.a0(-1073744896)
            // Recreate the cached value when either argument changed.
            val invalid =
                (((changed and 0xe) xor 6) > 4 && composerImpl.f(horizontalAlignment) || (changed and 6) == 4) or
                    (((changed and 0x70) xor 0x30) > 32 && composerImpl.f(verticalAlignment) || (changed and 0x30) == 32)
            var cached = composerImpl.P()
            if (invalid || cached === a0.m_2.a) {
                cached = L_2(horizontalAlignment, verticalAlignment)
                composerImpl.k0(cached)
            }
            layoutData = cached as L_2
            composerImpl.p(false)
        }
        return layoutData
    }
}
