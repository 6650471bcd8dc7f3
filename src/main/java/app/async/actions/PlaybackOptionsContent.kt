package app.async.actions

import D.L_2
import a0.U_2
import a0.Z_2
import a0.n0_2
import app.async.handlers.ClickAction
import app.ui.choices.ThemeChoice
import app.ui.settings.SettingsButton
import app.ui.settings.SettingsGroup
import app.ui.settings.SettingsRow
import ui.theme.AppColors
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Content lambda whose switchId picks the mode. A switchId of 0 draws the rows of the comfort
 * section. Any other value draws the "CONFORT" group, which holds a copy of this object with
 * switchId 0 and the same values.
 */
class PlaybackOptionsContent(
    val prerollEndMillis: Long,
    val themeName: String,
    val onThemeChange: (String) -> Unit,
    val musicVolume: Int,
    val musicVolumeState: Z_2,
    val announcementVolume: Int,
    val announcementVolumeState: Z_2,
    val onCancel: () -> Unit,
    val onRestore: () -> Unit,
    val switchId: Int
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(
        it: Any?,
        composerArg: Any?,
        changedArg: Any?
    ) {
        when (switchId) {
            0 -> {
                val changed = changedArg as Int
                val composer = composerArg as a0.s_2
                // The second argument is false only when changed & 0x11 equals 16. For example, 16
                // or 48 gives false, and 0 or 17 gives true. When the call returns false,
                // composer.V() runs instead of drawing.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    SettingsRow(
                        "Apparence de l'application : classique, ou « Néon » avec boutons en relief.",
                        i0.i_2.d(-1060102047, ThemeChoice(themeName, 2, onThemeChange), composer), composer, 54
                    )
                    SettingsRow(
                        "Musique de générique des fiches de saisons et d'épisodes (0 à 60 %).",
                        i0.i_2.d(427682776, VolumeSlider(musicVolume, musicVolumeState, 0), composer), composer, 54
                    )
                    SettingsRow(
                        "Volume des annonces avant le film (20 à 100 %). Le film garde son volume normal.",
                        i0.i_2.d(721296089, VolumeSlider(announcementVolume, announcementVolumeState, 1), composer), composer, 54
                    )
                    val now = System.currentTimeMillis()
                    // Prerolls count as off only while their end time is strictly after now. The
                    // clock is read once per pass, so the row switches only when this content runs
                    // again.
                    val prerollActive = prerollEndMillis > now
                    val empty: U_2 = a0.m_2.a
                    val storedRestore = composer.P()
                    // Both focus objects are read on every pass, before the branch on
                    // prerollActive. This keeps the reads of stored values in the same order
                    // whichever branch runs.
                    val restoreFocus = (if (storedRestore == empty) D.s_2.z(composer) else storedRestore) as r0.r_2
                    val storedCancel = composer.P()
                    val cancelFocus = (if (storedCancel == empty) D.s_2.z(composer) else storedCancel) as r0.r_2
                    var storedPending = composer.P()
                    if (storedPending == empty) {
                        // Created once as true, stored with k0, then reused on later passes.
                        storedPending = a0.b_2.w(true)
                        composer.k0(storedPending)
                    }
                    val pendingState = storedPending as Z_2
                    val activeChanged = composer.g(prerollActive)
                    var effect = composer.P()
                    // The effect is rebuilt when prerollActive differs from what composer.g
                    // compared, or when nothing is stored yet. prerollActive is also passed to
                    // a0.b_2.f.
                    if (activeChanged || effect == empty) {
                        effect = PrerollFocusEffect(pendingState, prerollActive, cancelFocus, restoreFocus, null)
                        composer.k0(effect)
                    }
                    a0.b_2.f(effect as Function2<Any?, Any?, Any?>, composer, prerollActive)
                    if (prerollActive) {
                        composer.a0(-871111463)
                        // Formats as day/month/year, then 'à', then 24-hour time, in the default
                        // time zone.
                        val formatted = SimpleDateFormat("dd/MM/yyyy 'à' HH:mm", Locale.FRANCE).format(Date(prerollEndMillis))
                        // Row holding the notice text and the cancel button
                        val alignment: m0.g = m0.c_2.v
                        val arrangement: D.f_2 = D.h_2.g(12)
                        val modifier: m0.m_2 = m0.m_2.a
                        val measurePolicy: L_2 = D.J_2.a(arrangement, alignment, composer, 54)
                        val keyHash = composer.T
                        // Folds the 64-bit key into an int by XOR of its high and low halves. For
                        // example, 0x0000000100000002 gives 3.
                        val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
                        val localMap: n0_2 = composer.l()
                        val materialized: m0.p_2 = m0.a_2.d(composer, modifier)
                        val nodeFactory: L0.y_2 = L0.e_2.b
                        composer.d0()
                        if (composer.S) {
                            composer.k(nodeFactory)
                        } else {
                            composer.n0()
                        }
                        a0.b_2.A(L0.e_2.e, composer, measurePolicy)
                        a0.b_2.A(L0.e_2.d, composer, localMap)
                        val setKeyHash: L0.d_2 = L0.e_2.f
                        // The key hash is written only when composer.S is set or the stored value
                        // differs from compositeKeyHash.
                        if (composer.S || composer.P() != compositeKeyHash) {
                            b3.c_2.H(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                        }
                        a0.b_2.A(L0.e_2.c, composer, materialized)
                        X.r_2.b(
                            "Prerolls désactivés, remis en place le " + formatted, null, AppColors.hint,
                            a.a_2.J(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer,
                            3072, 0, 131058
                        )
                        val cancelChanged = composer.f(onCancel)
                        var cancelClick = composer.P()
                        // The click wrapper is rebuilt only when onCancel changed or nothing is
                        // stored yet.
                        if (cancelChanged || cancelClick == empty) {
                            cancelClick = ClickAction(onCancel, 2)
                            composer.k0(cancelClick)
                        }
                        SettingsButton("Annuler", false, cancelFocus, null, cancelClick as () -> Unit, composer, 390, 10)
                        composer.p(true)
                        // This closes the group opened by a0(-871111463), as p(false) does in the
                        // other branch.
                        composer.p(false)
                    } else {
                        // Each branch uses its own group key.
                        composer.a0(-870577054)
                        SettingsRow(
                            "Plus aucune annonce avant les films pendant 7 jours. Les bandes-annonces et le film ne changent pas.",
                            i0.i_2.d(890978309, ThemeChoice(restoreFocus, 3, onRestore), composer), composer, 54
                        )
                        composer.p(false)
                    }
                } else {
                    composer.V()
                }
            }
            else -> {
                val changed = changedArg as Int
                val composer = composerArg as a0.s_2
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    SettingsGroup(
                        "CONFORT",
                        i0.i_2.d(
                            43365869,
                            PlaybackOptionsContent(
                                prerollEndMillis, themeName, onThemeChange, musicVolume, musicVolumeState,
                                announcementVolume, announcementVolumeState, onCancel, onRestore, 0
                            ),
                            composer
                        ),
                        composer, 54
                    )
                } else {
                    composer.V()
                }
            }
        }

    }
}
