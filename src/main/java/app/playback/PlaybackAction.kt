package app.playback

import androidx.compose.runtime.MutableState
import app.background.ContentTab
import app.background.RailEntry


/**
 * A no-argument action whose kind is fixed by the constructor used. Each constructor stores its
 * arguments in different value slots, so every branch casts them back in that constructor's order.
 */
class PlaybackAction : () -> Any? {
    val kind: Int
    val firstValue: Any?
    val secondValue: Any?
    val thirdValue: Any?
    val fourthValue: Any?
    val firstState: MutableState<Any?>
    val secondState: MutableState<Any?>
    val thirdState: MutableState<Any?>

    constructor(
        tab: RailEntry,
        currentKey: String,
        title: String,
        onSelect: (Any?) -> Any?,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
    ) {
        kind = 2
        firstValue = tab
        secondValue = currentKey
        thirdValue = title
        fourthValue = onSelect
        this.firstState = firstState as MutableState<Any?>
        this.secondState = secondState as MutableState<Any?>
        this.thirdState = thirdState as MutableState<Any?>
    }

    override fun invoke(): Any? {
        when (kind) {
            else -> {
                val tab = firstValue as RailEntry
                val currentKey = secondValue as String
                val key = tab.id
                // Title and flag are updated only when switching to a different tab other than
                // search or settings. onSelect and the content state run on every call.
                if (key != currentKey && key != "search" && key != "settings") {
                    firstState.value = thirdValue as String
                    secondState.value = true
                }
                (fourthValue as (Any?) -> Any?).invoke(tab)
                thirdState.value = ContentTab.Content
            }
        }
        return Unit
    }
}
