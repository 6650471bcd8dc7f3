package app.background

import androidx.compose.foundation.layout.LayoutWeightElement
import app.cast.ui.SettingsNavigator
import app.theme.accentColor

/**
 * Renders the header item of the list: the logo row, the optional section
 * title and the settings button.
 */
class HeaderItem(
    @JvmField val isTv: Boolean,
    @JvmField val section: String,
    @JvmField val description: String,
    @JvmField val selectable: Boolean,
    @JvmField val onClick: (Any?) -> Any?,
    @JvmField val isFocused: a0.Z_2<Any?>
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        o as F.c_2
        val changed = o2 as Int
        // force is false only when changed has bit 4 set and bit 0 clear. For example, 16 or 48
        // give false, while 0, 1 and 17 give true.
        val force = (changed and 0x11) != 16
        val bit = changed and 1
        val composer = o1 as a0.s_2
        if (composer.S(bit, force)) {
            val modifier = m0.m_2.a
            val columnPolicy = D.p_2.a(D.h_2.b, m0.c_2.x, composer, 0)
            val columnKey = composer.T
            // Folds the 64-bit key into an Int by xoring its two halves; key 0x1_0000_0002 gives
            // 3. The two rows below repeat this.
            val columnHash = (columnKey xor (columnKey ushr 32)).toInt()
            val columnLocals = composer.l()
            val columnModifier = m0.a_2.d(composer, modifier)
            val nodeFactory = L0.e_2.b
            // The column, logo row and title row each follow the same steps in order: d0, then k
            // or n0, then the four setters. Keep that order when adding a row.
            composer.d0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.n0()
            }
            val setMeasurePolicy = L0.e_2.e
            a0.b_2.A(setMeasurePolicy, composer, columnPolicy)
            val setLocals = L0.e_2.d
            a0.b_2.A(setLocals, composer, columnLocals)
            val setKeyHash = L0.e_2.f
            // The key hash is written only when composer.S is set or P() returns something other
            // than columnHash.
            if (composer.S || composer.P() != columnHash) {
                b3.c_2.H(columnHash, composer, columnHash, setKeyHash)
            }
            val setModifier = L0.e_2.c
            a0.b_2.A(setModifier, composer, columnModifier)

            // Logo row
            val centerVertically = m0.c_2.v
            // spacing feeds both the logo row's padding argument and the logo's J.e_2.a modifier,
            // so changing it moves both.
            val spacing = 6f
            val logoRowModifier = androidx.compose.foundation.layout.b_2.h(modifier, 0.0f, 0.0f, 0.0f, spacing, 7)
            val rowArrangement = D.h_2.a
            val logoRowPolicy = D.J_2.a(rowArrangement, centerVertically, composer, 48)
            val logoRowKey = composer.T
            val logoRowHash = (logoRowKey xor (logoRowKey ushr 32)).toInt()
            val logoRowLocals = composer.l()
            val logoRowMaterialized = m0.a_2.d(composer, logoRowModifier)
            composer.d0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.n0()
            }
            a0.b_2.A(setMeasurePolicy, composer, logoRowPolicy)
            a0.b_2.A(setLocals, composer, logoRowLocals)
            if (composer.S || composer.P() != logoRowHash) {
                b3.c_2.H(logoRowHash, composer, logoRowHash, setKeyHash)
            }
            a0.b_2.A(setModifier, composer, logoRowMaterialized)
            val logo = w4.d_2.M(2131230895, composer)
            // The logo is 28 on TV and 36 elsewhere, and the text label beside it appears only on
            // TV.
            z3.w_2.a(
                logo, "Soldefen",
                p0.h_2.f(androidx.compose.foundation.layout.c_2.i(modifier, if (isTv) 28f else 36f), J.e_2.a(spacing)),
                null, null, 0.0f, null, composer, 48, 120
            )
            if (isTv) {
                // Both branches call a0 with their own constant and then p(false), so either path
                // makes the same number of calls.
                composer.a0(-2135684485)
                val textColor = accentColor()
                val bold = a1.k.p
                val fontSize = a.a_2.J(13)
                X.r_2.b(
                    "Soldefen", androidx.compose.foundation.layout.b_2.h(modifier, 8f, 0.0f, 0.0f, 0.0f, 14),
                    textColor, fontSize, null, bold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 199734, 0, 131024
                )
                composer.p(false)
            } else {
                composer.a0(-2135352134)
                composer.p(false)
            }
            composer.p(true)

            // Title row with the settings button
            val titleRowModifier = androidx.compose.foundation.layout.c_2.c(modifier, 1.0f)
            val titleRowPolicy = D.J_2.a(rowArrangement, centerVertically, composer, 48)
            val titleRowKey = composer.T
            val titleRowHash = (titleRowKey xor (titleRowKey ushr 32)).toInt()
            val titleRowLocals = composer.l()
            val titleRowMaterialized = m0.a_2.d(composer, titleRowModifier)
            composer.d0()
            if (composer.S) {
                composer.k(nodeFactory)
            } else {
                composer.n0()
            }
            a0.b_2.A(setMeasurePolicy, composer, titleRowPolicy)
            a0.b_2.A(setLocals, composer, titleRowLocals)
            if (composer.S || composer.P() != titleRowHash) {
                b3.c_2.H(titleRowHash, composer, titleRowHash, setKeyHash)
            }
            a0.b_2.A(setModifier, composer, titleRowMaterialized)
            if (isTv) {
                composer.a0(897629507)
                val subtitleColor = t0.m_2.d(4288324525L)
                val subtitleSize = a.a_2.J(11)
                // 1.0f is above zero, so this check never reaches the error.
                if (!(1.0f > 0.0)) {
                    E.a_2.a("invalid weight; must be greater than zero")
                }
                val weighted = androidx.compose.foundation.layout.b_2.h(
                    LayoutWeightElement(w4.l_2.a0(1.0f, Float.MAX_VALUE), true), 0.0f, 0.0f, 4f, 0.0f, 11
                )
                X.r_2.b(
                    section, weighted, subtitleColor, subtitleSize, null, null, null, 0L, null, null, 0L, 2, false,
                    1, 0, null, null, composer, 3456, 3120, 120816
                )
                composer.p(false)
            } else {
                composer.a0(898024323)
                composer.p(false)
            }
            // Only the exact string "settings" makes this true; any other description passes false
            // to FocusableItem.
            val settings = description == "settings"
            val onClick = this.onClick
            val changedClick = composer.f(onClick)
            var remembered = composer.P()
            // A new SettingsNavigator is built only when onClick changed or P() returned the
            // a0.m_2.a marker; otherwise the stored one is reused.
            if (changedClick || remembered === a0.m_2.a) {
                remembered = SettingsNavigator(onClick, isFocused, 1)
                composer.k0(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val click = remembered as () -> Any?
            FocusableItem(settings, selectable, click, composer, 0)
            composer.p(true)
            composer.p(true)
        } else {
            composer.V()
        }
        return Unit
    }
}
