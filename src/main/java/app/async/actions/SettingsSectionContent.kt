package app.async.actions

import app.playback.ActionDispatcher
import app.playback2.PlaybackSettings
import app.ui.settings.SettingsSelector
import z.C0_2
import z.F0_2
import z.y0_2

// ── Lignes ─────────────────────────────────────────────────────────────────

class SettingsSectionContent(
    val source: Any?,
    val subject: Any?,
    val handler: Any?,
    val switchId: Int
) : Function2<Any?, Any?, Unit> {

    /**
     * Builds mode 1, with source = focusRequester, subject = settingsItem and handler = onSelect.
     */
    constructor(settingsItem: PlaybackSettings, focusRequester: r0.r_2, onSelect: (PlaybackSettings) -> Unit) :
            this(focusRequester, settingsItem, onSelect, 1)

    /**
     * The fields mean different things per mode. Source, subject and handler are cast to a
     * different type in each branch.
     */
    override fun invoke(
        input: Any?,
        flags: Any?
    ) {

        when (switchId) {

            0 -> {
                val changed = flags as Int
                val composer = input as a0.s_2
                // The second argument is false only when changed & 3 equals 2.
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val settingsItem = subject as PlaybackSettings
                    val languageMap = source as Map<*, *>
                    // A mode missing from the map shows "Automatique". The options are all map
                    // values, in map iteration order.
                    val languageLabel = languageMap[settingsItem.compatibilityMode] as String?
                        ?: "Automatique"
                    val options = languageMap.values.toList()
                    val onSelect = handler as (PlaybackSettings) -> Unit
                    val argsChanged = composer.f(onSelect) or composer.h(settingsItem)
                    var select = composer.P()
                    if (argsChanged || select == a0.m_2.a) {
                        select = ActionDispatcher(languageMap, onSelect, settingsItem, 8)
                        composer.k0(select)
                    }
                    SettingsSelector(
                        "Mode compatible", languageLabel, options, null,
                        select as (String) -> Unit, composer, 6, 8
                    )
                } else {
                    composer.V()
                }
            }

            1 -> {
                val changed = flags as Int
                val composer = input as a0.s_2
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val settingsItem = subject as PlaybackSettings
                    // Fixed choices, with "original" listed first.
                    val audioLanguageOptions = p2.d_2.n(arrayOf("original", "fr", "en", "de", "es"))
                    val onSelect = handler as (PlaybackSettings) -> Unit
                    val argsChanged = composer.f(onSelect) or composer.h(settingsItem)
                    var select = composer.P()
                    if (argsChanged || select == a0.m_2.a) {
                        select = SettingsValueUpdater(2, settingsItem, onSelect)
                        composer.k0(select)
                    }
                    SettingsSelector(
                        "Langue audio par défaut", settingsItem.audioLanguage, audioLanguageOptions,
                        source as r0.r_2, select as (String) -> Unit, composer, 3462, 0
                    )
                } else {
                    composer.V()
                }
            }

            2 -> {
                val pointer = input as F0.u_2
                val delta = flags as s0.b_2
                val node = source as y0_2
                val position = L0.j_2.t(node).c(0L)
                val lastPosition = subject as kotlin.jvm.internal.u_2
                // Keep the stored offset in step with the node's moves
                if (!s0.b_2.b(position, lastPosition.l)) {
                    val shift = s0.b_2.e(position, lastPosition.l)
                    node.I = s0.b_2.f(node.I, shift)
                }
                lastPosition.l = position
                a.a_2.i(handler as G0.e_2, pointer, node.I)
                val channel = node.F
                // With no channel, the delta is dropped.
                if (channel != null) {
                    channel.m(z.p_2(delta.a))
                }
            }

            else -> {
                val value = input as Float
                val previous = source as kotlin.jvm.internal.s_2
                // value is a running total, and step is the part not yet accounted for. previous.l
                // grows only by what state.d returns. For example, with previous.l = 10 and value
                // = 25, step is 15. If 12 comes back, previous.l becomes 22, so a repeat of 25
                // yields a step of 3.
                val step = value - previous.l
                val state = subject as F0_2
                val offset = state.h(state.d(step))
                val target = (handler as C0_2).a
                val consumed = state.d(state.g(target.c(target.k, offset, 1)))
                previous.l += consumed
            }
        }
    }

}
