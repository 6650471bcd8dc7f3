package app.playback

import adjustment.AdjustmentMode
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import app.background.ContentType
import app.playback2.PlaybackSettings
import app.playback3.ClipPlay
import app.playback3.setMpvString
import app.settings.PlexPreferences
import checks.Preconditions
import clicks.MenuClickLambda
import clip.ClipEntryValue
import composition.ComposableBlock
import contextmenu.MenuBuilder
import coroutines.TaskJob
import coroutines.TaskScope
import drawing.DrawStyles
import drawing.DrawingScope
import editing.EditApplier
import graphics.PackedColor
import graphics.ShadowValue
import handlers.RemoteActionLambda
import helpers.GeometryHelpers
import input.CommitText
import input.FieldValue
import input.InputSession
import input.OffsetTranslator
import input.PasswordTransformation
import io.github.solrivo.libmpvkt.HwdecMode
import io.github.solrivo.libmpvkt.LoadFileMode
import io.github.solrivo.libmpvkt.Mpv
import io.github.solrivo.libmpvkt.MpvProperty
import io.github.solrivo.libmpvkt.view.MpvOptions
import io.github.solrivo.libmpvkt.view.MpvView
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import labels.MenuLabelLambda
import menu.ClassificationItem
import menu.MenuComponent
import menu.MenuData
import menu.MenuItem
import menu.MenuItemKeys
import menu.MenuSeparator
import menu.MenuSession
import nodes.NodeLookup
import pointer.MouseSelectionObserver
import pointer.PointerChange
import pointer.PointerNode
import popup.MenuScope
import popup.MenuSeparators
import refs.ObjectHolder
import runtime.MutableValue
import saveable.EntryDisposer
import saveable.RegistryEntry
import saveable.StateHolder
import scroll.DragStopped
import scroll.DraggableNode
import scroll.ScrollAnimationState
import scroll.ScrollNode
import scroll.ScrollScopeHolder
import selection.CopyLambda
import selection.CutLambda
import selection.PasteLambda
import selection.PreparedSelection
import selection.SelectionLambda
import selection.SelectionManager
import style.DecorationValue
import style.UnspecifiedForeground
import text.ParagraphBlock
import text.TextRangeValue
import textfield.FieldStateLambda
import textfield.KeyCommand
import textfield.KeyInputHandler
import textfield.LegacyFieldState
import textfield.MenuIconLambda
import textfield.TextMenuItem
import tracking.PointerVelocity
import tv.soldefen.plex.model.Metadata
import undo.ChainNode
import units.VelocityValue
import values.ValueChecks
import velocity.VelocityInput

/**
 * Single-argument callback shared by several call sites; [kind] selects the behaviour
 * and the three captured values are interpreted per kind.
 */
@Suppress("UNCHECKED_CAST")
class ActionDispatcher2 : Function1<Any?, Any?> {
    /**
     * The kind value is fixed by the constructor and decides how parentId, state and dispatcher
     * are cast in invoke. A mismatched pairing fails with a ClassCastException at call time.
     */
    val kind: Int
    val parentId: Any?
    val state: Any?
    val dispatcher: Any?

    constructor(parentId: Function1<*, *>, state: MutableValue<*>, dispatcher: MutableValue<*>) {
        kind = 3
        this.parentId = parentId
        this.state = state
        this.dispatcher = dispatcher
    }

    /**
     * Kind 1: state receives the content type, dispatcher is reset to null, and parentId receives
     * an empty list.
     */
    constructor(state: MutableValue<*>, dispatcher: MutableValue<*>, parentId: MutableValue<*>) {
        kind = 1
        this.state = state
        this.dispatcher = dispatcher
        this.parentId = parentId
    }

    /**
     * General form for all other kinds. The caller must pass objects of the types that the chosen
     * kind casts them to.
     */
    constructor(dispatcher: Any?, parentId: Any?, state: Any?, kind: Int) {
        this.kind = kind
        this.dispatcher = dispatcher
        this.parentId = parentId
        this.state = state
    }

    /**
     * Kind 2: dispatcher is the item the bitmap was requested for.
     */
    constructor(dispatcher: Metadata, state: MutableValue<*>, parentId: MutableValue<*>) {
        kind = 2
        this.dispatcher = dispatcher
        this.state = state
        this.parentId = parentId
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(dispatcher: ScrollNode, animationState: ScrollAnimationState, parentId: TaskJob, state: ScrollScopeHolder) {
        // Kind 15: animationState is not kept, and only the node, job and scope holder are used.
        kind = 15
        this.dispatcher = dispatcher
        this.parentId = parentId
        this.state = state
    }

    /** Fills the text context menu with cut, copy, paste, select-all and (API 26+) autofill entries. */
    private fun buildTextContextMenu(p1: Any?): Any? {
        var enabledFlag = 0
        val builder = p1 as MenuBuilder
        val separator = MenuSeparator.INSTANCE
        // The same separator is added at the start and the end, so this group is set apart from
        // neighbouring items.
        builder.components.add(separator)
        val manager = dispatcher as SelectionManager
        // Cut needs a non-empty selection in an editable field, and never appears for password
        // fields. Copy has the same rule except that it does not need the field to be editable.
        val canCut = !TextRangeValue.isCollapsed(manager.currentValue().selection) &&
            (manager.editableState.value as Boolean) &&
            manager.visualTransformation !is PasswordTransformation
        val cutAction = CutLambda(manager, null)
        val scope = parentId as TaskScope
        val cutRunner = ActionRunner(scope, cutAction)
        val context = state as Context
        val resources = context.resources
        val cutClick = MenuClickLambda(cutRunner, 12, null)
        val components = builder.components
        if (canCut) {
            val key = MenuItemKeys.CUT
            val label = resources.getString(android.R.string.cut)
            components.add(MenuItem(key, label, android.R.attr.actionModeCutDrawable, cutClick))
        }
        val canCopy = !TextRangeValue.isCollapsed(manager.currentValue().selection) &&
            manager.visualTransformation !is PasswordTransformation
        val copyAction = CopyLambda(manager, null)
        val copyRunner = ActionRunner(scope, copyAction)
        val resources1 = context.resources
        val copyClick = MenuClickLambda(copyRunner, 12, null)
        if (canCopy) {
            val key = MenuItemKeys.COPY
            val label = resources1.getString(android.R.string.copy)
            components.add(MenuItem(key, label, android.R.attr.actionModeCopyDrawable, copyClick))
        }
        val clipEntry: ClipEntryValue?
        val canPaste = (manager.editableState.value as Boolean) &&
            (manager.clipEntryState.value as ClipEntryValue?).also { clipEntry = it } != null &&
            clipEntry!!.clipData.description.hasMimeType("text/*")
        val pasteAction = PasteLambda(manager, null)
        val pasteRunner = ActionRunner(scope, pasteAction)
        val resources2 = context.resources
        val pasteClick = MenuClickLambda(pasteRunner, 12, null)
        if (canPaste) {
            val key = MenuItemKeys.PASTE
            val label = resources2.getString(android.R.string.paste)
            components.add(MenuItem(key, label, android.R.attr.actionModePasteDrawable, pasteClick))
        }
        // Select-all is hidden once the selection already ends at the end of the text. On empty
        // text the end is 0, so it is hidden there too.
        val canSelectAll = TextRangeValue.end(manager.currentValue().selection) !=
            manager.currentValue().styledText.text.length
        val selectAllAction = SelectionLambda(manager, 0)
        val selectAllRunner = SelectionLambda(manager, 1)
        val resources3 = context.resources
        val selectAllClick = MenuClickLambda(selectAllRunner, 12, selectAllAction)
        if (canSelectAll) {
            val key = MenuItemKeys.SELECT_ALL
            val label = resources3.getString(android.R.string.selectAll)
            components.add(MenuItem(key, label, android.R.attr.actionModeSelectAllDrawable, selectAllClick))
        }
        // Autofill requires API 26 or later, an editable field and a collapsed selection.
        if (Build.VERSION.SDK_INT >= 26) {
            val autofillItem = TextMenuItem.AUTOFILL
            val canAutofill = if ((manager.editableState.value as Boolean) &&
                TextRangeValue.isCollapsed(manager.currentValue().selection)
            ) 1 else enabledFlag
            val autofillAction = SelectionLambda(manager, 2)
            val resources4 = context.resources
            val autofillClick = MenuClickLambda(autofillAction, 12, null)
            if (canAutofill != 0) {
                val key = autofillItem.key
                val label = resources4.getString(autofillItem.labelRes)
                components.add(MenuItem(key, label, autofillItem.iconAttr, autofillClick))
            }
        }
        components.add(separator)
        return Unit
    }

    /** Scrolls by the animated delta and cancels the animation job when the scroll was not fully consumed. */
    private fun applyScrollDelta(p1: Any?): Any? {
        val delta = p1 as Float
        val node = dispatcher as ScrollNode
        // The delta is flipped for a reversed direction before scrolling. The consumed amount is
        // multiplied by the same sign afterwards, so it is back in the delta's frame before the
        // comparison.
        val sign = if (node.forwardDirection) 1.0f else -1.0f
        val scaled = sign * delta
        val logic = node.scrollLogic
        val offset = logic.reverseIfNeeded(logic.toOffset(scaled))
        val scopeLogic = (state as ScrollScopeHolder).logic
        val consumed = logic.toFloat(logic.reverseIfNeeded(scopeLogic.performScroll(scopeLogic.scrollScope, offset, 1))) * sign
        // Both values are compared as magnitudes because the sign was applied and then undone. For
        // example, a delta of 10 with only 4 consumed cancels the animation job, since the
        // scrollable hit its bound.
        if (Math.abs(consumed) < Math.abs(delta)) {
            val message = "Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
            val job = parentId as TaskJob
            val cause = CancellationException(message)
            cause.initCause(null)
            job.cancel(cause)
        }
        return Unit
    }

    override fun invoke(p1: Any?): Any? {
        // Any kind not listed below falls through to the pointer-release handling at the end.
        return when (kind) {
            0 -> {
                val s = p1 as PlaybackSettings
                val p = dispatcher as PlexPreferences
                p.prefs.edit()
                    .putString("ui", s.uiLanguage)
                    .putString("audio", s.audioLanguage)
                    .putString("sub", s.subtitleLanguage)
                    .putString("aspect", s.aspect.name)
                    .putString("engine", s.engine.name)
                    .putString("player", s.player.name)
                    .putInt("trailers", s.trailerCount)
                    .putString("compat", s.compatMode)
                    .putString("mpv_mode", s.mpvMode)
                    .putBoolean("format_fix", s.formatFix)
                    .apply()
                // Any compat mode other than "auto" drops the saved per-title list. Both edits use
                // apply(), which writes asynchronously, and load() then reads the values already
                // committed in memory.
                if (s.compatMode != "auto") p.prefs.edit().remove("compat_titles").apply()
                (state as MutableValue<Any?>).value = p.load()
                (parentId as Function1<Any?, Any?>).invoke(s.uiLanguage)
                Unit
            }
            1 -> {
                val t = p1 as ContentType
                (state as MutableValue<Any?>).value = t
                (dispatcher as MutableValue<Any?>).value = null
                (parentId as MutableValue<Any?>).value = emptyList<Metadata>()
                Unit
            }
            2 -> {
                val bmp = p1 as Bitmap
                // The bitmap may arrive after the user moved on, so it is stored only while the
                // current item still has the same ratingKey as the one it was loaded for. A null
                // current item never matches.
                val current = (state as MutableValue<Any?>).value as Metadata?
                if (current?.ratingKey == (dispatcher as Metadata).ratingKey) {
                    (parentId as MutableValue<Any?>).value = bmp
                }
                Unit
            }
            3 -> {
                val st = p1 as FieldValue
                (state as MutableValue<Any?>).value = st
                val lastText = dispatcher as MutableValue<Any?>
                // Comparing before overwriting lastText means the callback fires only on text
                // changes. Selection-only or composition-only updates still replace the state but
                // do not notify.
                val unchanged = (lastText.value as String?) == st.styledText.text
                val styled = st.styledText
                lastText.value = styled.text
                if (!unchanged) {
                    val newC = styled.text
                    (parentId as Function1<Any?, Any?>).invoke(newC)
                }
                Unit
            }
            4 -> {
                val drawScope = p1 as DrawingScope
                val o = dispatcher as LegacyFieldState
                val t = o.layoutResult()
                if (t != null) {
                    val b = drawScope.drawContext().canvas()
                    val previewRange = (o.selectionPreviewRange.value as TextRangeValue).packed
                    val deletionRange = (o.deletionPreviewRange.value as TextRangeValue).packed
                    val backgroundColor = o.selectionBackgroundColor
                    val previewCollapsed = TextRangeValue.isCollapsed(previewRange)
                    val v = t.value
                    val paint = o.highlightPaint
                    val offsetMapping = state as OffsetTranslator
                    val layoutInput = v.layoutInput
                    // Only one highlight is drawn, in priority order: the selection preview, then
                    // the deletion preview, then the field's own selection. Offsets are mapped
                    // through the transformation, and an empty mapped range draws nothing.
                    if (!previewCollapsed) {
                        paint.setColor(backgroundColor)
                        val s = offsetMapping.originalToTransformed(TextRangeValue.min(previewRange))
                        val e = offsetMapping.originalToTransformed(TextRangeValue.max(previewRange))
                        if (s != e) b.drawPath(v.getPathForRange(s, e), paint)
                    } else if (!TextRangeValue.isCollapsed(deletionRange)) {
                        val colorValue = layoutInput.style.color()
                        var boxed: PackedColor? = PackedColor(colorValue)
                        // When the style colour equals 16L, it counts as absent and black is used
                        // instead. The deletion preview is drawn in the text colour at 20% of its
                        // alpha.
                        if (colorValue == 16L) {
                            boxed = null
                        }
                        val textColor = if (boxed != null) boxed.value else PackedColor.BLACK
                        paint.setColor(PackedColor.copyWithAlpha(textColor, PackedColor.alpha(textColor) * 0.2f))
                        val s = offsetMapping.originalToTransformed(TextRangeValue.min(deletionRange))
                        val e = offsetMapping.originalToTransformed(TextRangeValue.max(deletionRange))
                        if (s != e) b.drawPath(v.getPathForRange(s, e), paint)
                    } else {
                        val ovr = (parentId as FieldValue).selection
                        if (!TextRangeValue.isCollapsed(ovr)) {
                            paint.setColor(backgroundColor)
                            val s = offsetMapping.originalToTransformed(TextRangeValue.min(ovr))
                            val e = offsetMapping.originalToTransformed(TextRangeValue.max(ovr))
                            if (s != e) b.drawPath(v.getPathForRange(s, e), paint)
                        }
                    }
                    val size = v.size
                    val layout = v.multiParagraph
                    // Clip to the layout bounds when the text overflows and overflow is not visible.
                    val needsClip = ((size shr 32).toInt() < layout.width || layout.didExceedMaxLines ||
                        (size and 0xffffffffL).toInt() < layout.height) &&
                        !ValueChecks.equalsInt(layoutInput.overflow, 3)
                    if (needsClip) {
                        // The clip rectangle's size is rebuilt from the float bits of each
                        // dimension, with the width in the high half and the height in the low
                        // half, so the clip rectangle starts at the origin and matches the layout
                        // size.
                        val widthBits = java.lang.Float.floatToRawIntBits((size shr 32).toInt().toFloat()).toLong()
                        val off = GeometryHelpers.rectOf(
                            0L,
                            (java.lang.Float.floatToRawIntBits((size and 0xffffffffL).toInt().toFloat()).toLong() and 0xffffffffL) or
                                (widthBits shl 32)
                        )
                        b.save()
                        b.clipRect(off, 1)
                    }
                    val style = layoutInput.style.spanStyle
                    val decorationOrNull = style.textDecoration
                    val foreground = style.foreground
                    val fill = decorationOrNull ?: DecorationValue.NONE
                    val align = style.shadow ?: ShadowValue.NONE
                    val dec = style.drawStyle ?: DrawStyles.FILL
                    try {
                        val ls = foreground.brush()
                        val unspecified = UnspecifiedForeground.INSTANCE
                        if (ls != null) {
                            // An unspecified foreground paints at full alpha, and black is used
                            // when there is neither a brush nor a colour.
                            val strategy = if (foreground !== unspecified) foreground.alpha() else 1.0f
                            ParagraphBlock.paintWithBrush(layout, b, ls, strategy, align, fill, dec)
                        } else {
                            val fallback = if (foreground !== unspecified) foreground.color() else PackedColor.BLACK
                            ParagraphBlock.paintWithColor(layout, b, fallback, align, fill, dec)
                        }
                    } finally {
                        // The restore sits in finally so the canvas save count stays balanced even
                        // if painting throws. It runs only when save() was called above, and the
                        // two must always be paired.
                        if (needsClip) b.restore()
                    }
                }
                Unit
            }
            5 -> {
                val l0 = p1 as List<*>
                val lastSub = (state as ObjectHolder).element as InputSession?
                val invoker = dispatcher as EditApplier
                // The edit commands are applied first, so the live input session and the callback
                // both get the resulting value. The session is skipped when it is absent.
                val vm = invoker.apply(l0)
                if (lastSub != null) {
                    lastSub.updateState(null, vm)
                }
                (parentId as FieldStateLambda).invoke(vm)
                Unit
            }
            6 -> {
                val m = p1 as PreparedSelection
                val action = dispatcher as KeyCommand
                val wasSelAdjust = state as Ref.BooleanRef
                val event2View = parentId as KeyInputHandler

                when (action) {
                    KeyCommand.COPY -> event2View.selectionManager.copy(false)
                    KeyCommand.PASTE -> event2View.selectionManager.paste()
                    KeyCommand.CUT -> event2View.selectionManager.cut()
                    KeyCommand.LEFT_CHAR -> {
                        // Horizontal moves clear the cached x position, while UP, DOWN, PAGE_UP
                        // and PAGE_DOWN keep it, so repeated vertical moves stay in the same
                        // column. On empty text, nothing moves.
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (TextRangeValue.isCollapsed(m.selection)) {
                                m.moveCursorLeft()
                            } else if (m.isLtr()) {
                                val start = TextRangeValue.min(m.selection)
                                m.setSelection(start, start)
                            } else {
                                val end = TextRangeValue.max(m.selection)
                                m.setSelection(end, end)
                            }
                        }
                    }
                    KeyCommand.RIGHT_CHAR -> {
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (TextRangeValue.isCollapsed(m.selection)) {
                                m.moveCursorRight()
                            } else if (m.isLtr()) {
                                val end = TextRangeValue.max(m.selection)
                                m.setSelection(end, end)
                            } else {
                                val start = TextRangeValue.min(m.selection)
                                m.setSelection(start, start)
                            }
                        }
                    }
                    KeyCommand.LEFT_WORD -> {
                        val cursorState = m.preparedState
                        cursorState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            // The word direction is mirrored for right-to-left text. A null offset
                            // means there is no word boundary, and the cursor stays put.
                            if (m.isLtr()) {
                                cursorState.cachedX = null
                                if (m.styledText.text.length > 0) {
                                    val newStart = m.previousWordOffset()
                                    if (newStart != null) m.setSelection(newStart, newStart)
                                }
                            } else {
                                cursorState.cachedX = null
                                if (m.styledText.text.length > 0) {
                                    val newStart = m.nextWordOffset()
                                    if (newStart != null) m.setSelection(newStart, newStart)
                                }
                            }
                        }
                    }
                    KeyCommand.RIGHT_WORD -> {
                        val cursorState = m.preparedState
                        cursorState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (m.isLtr()) {
                                cursorState.cachedX = null
                                if (m.styledText.text.length > 0) {
                                    val newStart = m.nextWordOffset()
                                    if (newStart != null) m.setSelection(newStart, newStart)
                                }
                            } else {
                                cursorState.cachedX = null
                                if (m.styledText.text.length > 0) {
                                    val newStart = m.previousWordOffset()
                                    if (newStart != null) m.setSelection(newStart, newStart)
                                }
                            }
                        }
                    }
                    KeyCommand.PREV_PARAGRAPH -> m.moveCursorPrevByParagraph()
                    KeyCommand.NEXT_PARAGRAPH -> m.moveCursorNextByParagraph()
                    KeyCommand.UP -> {
                        if (m.styledText.text.length > 0) {
                            val layout = m.layoutResult
                            if (layout != null) {
                                // A missing layout leaves the cursor unchanged. A line jump needs
                                // measured text.
                                val newStart = m.jumpByLinesOffset(layout, -1)
                                m.setSelection(newStart, newStart)
                            }
                        }
                    }
                    KeyCommand.DOWN -> {
                        if (m.styledText.text.length > 0) {
                            val layout = m.layoutResult
                            if (layout != null) {
                                val newStart = m.jumpByLinesOffset(layout, 1)
                                m.setSelection(newStart, newStart)
                            }
                        }
                    }
                    KeyCommand.PAGE_UP -> {
                        if (m.styledText.text.length > 0) {
                            val cursor = m.layoutProxy
                            if (cursor != null) {
                                val newStart = m.jumpByPagesOffset(cursor, -1)
                                m.setSelection(newStart, newStart)
                            }
                        }
                    }
                    KeyCommand.PAGE_DOWN -> {
                        if (m.styledText.text.length > 0) {
                            val cursor = m.layoutProxy
                            if (cursor != null) {
                                val newStart = m.jumpByPagesOffset(cursor, 1)
                                m.setSelection(newStart, newStart)
                            }
                        }
                    }
                    KeyCommand.LINE_START -> m.moveCursorToLineStart()
                    KeyCommand.LINE_END -> m.moveCursorToLineEnd()
                    KeyCommand.LINE_LEFT -> {
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (m.isLtr()) m.moveCursorToLineStart() else m.moveCursorToLineEnd()
                        }
                    }
                    KeyCommand.LINE_RIGHT -> {
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (m.isLtr()) m.moveCursorToLineEnd() else m.moveCursorToLineStart()
                        }
                    }
                    KeyCommand.HOME -> {
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) m.setSelection(0, 0)
                    }
                    KeyCommand.END -> {
                        m.preparedState.cachedX = null
                        val text = m.styledText
                        if (text.text.length > 0) {
                            val end = text.text.length
                            m.setSelection(end, end)
                        }
                    }
                    KeyCommand.DELETE_PREV_CHAR -> {
                        // When text is selected, the selection is deleted. Otherwise the given
                        // command is applied. A null result means there is nothing to delete, and
                        // no edit is sent.
                        val commands = m.deleteIfSelectedOr(CommandLambda(12))
                        if (commands != null) event2View.apply(commands)
                    }
                    KeyCommand.DELETE_NEXT_CHAR -> {
                        val commands = m.deleteIfSelectedOr(CommandLambda(13))
                        if (commands != null) event2View.apply(commands)
                    }
                    KeyCommand.DELETE_PREV_WORD -> {
                        val commands = m.deleteIfSelectedOr(CommandLambda(14))
                        if (commands != null) event2View.apply(commands)
                    }
                    KeyCommand.DELETE_NEXT_WORD -> {
                        val commands = m.deleteIfSelectedOr(CommandLambda(15))
                        if (commands != null) event2View.apply(commands)
                    }
                    KeyCommand.DELETE_FROM_LINE_START -> {
                        val commands = m.deleteIfSelectedOr(CommandLambda(16))
                        if (commands != null) event2View.apply(commands)
                    }
                    KeyCommand.DELETE_TO_LINE_END -> {
                        val commands = m.deleteIfSelectedOr(CommandLambda(17))
                        if (commands != null) event2View.apply(commands)
                    }
                    KeyCommand.NEW_LINE -> {
                        if (!event2View.singleLine) {
                            event2View.apply(listOf(CommitText("\n", 1)))
                        } else {
                            val handler = event2View.fieldState.imeActionHandler
                            // In a single-line field, Enter runs the IME action instead of
                            // inserting a line break. Its result is written back through the
                            // BooleanRef as whether the key was handled.
                            wasSelAdjust.element = handler.owner.keyboardActionRunner.runAction(event2View.imeAction)
                        }
                    }
                    KeyCommand.TAB -> {
                        if (!event2View.singleLine) {
                            event2View.apply(listOf(CommitText("\t", 1)))
                        } else {
                            // In a single-line field, Tab is reported as not handled, so it can
                            // move focus elsewhere.
                            wasSelAdjust.element = false
                        }
                    }
                    KeyCommand.SELECT_ALL -> {
                        m.preparedState.cachedX = null
                        val text = m.styledText
                        if (text.text.length > 0) m.setSelection(0, text.text.length)
                    }
                    KeyCommand.SELECT_LEFT_CHAR -> {
                        m.moveCursorLeft()
                        // The select variants first move the cursor like the plain command, then
                        // selectMovement keeps the anchor, so the selection grows from where it
                        // started.
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_RIGHT_CHAR -> {
                        m.moveCursorRight()
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_LEFT_WORD -> {
                        val cursorState = m.preparedState
                        cursorState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (m.isLtr()) {
                                cursorState.cachedX = null
                                if (m.styledText.text.length > 0) {
                                    val newStart = m.previousWordOffset()
                                    if (newStart != null) m.setSelection(newStart, newStart)
                                }
                            } else {
                                cursorState.cachedX = null
                                if (m.styledText.text.length > 0) {
                                    val newStart = m.nextWordOffset()
                                    if (newStart != null) m.setSelection(newStart, newStart)
                                }
                            }
                        }
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_RIGHT_WORD -> {
                        val cursorState = m.preparedState
                        cursorState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (m.isLtr()) {
                                cursorState.cachedX = null
                                if (m.styledText.text.length > 0) {
                                    val newStart = m.nextWordOffset()
                                    if (newStart != null) m.setSelection(newStart, newStart)
                                }
                            } else {
                                cursorState.cachedX = null
                                if (m.styledText.text.length > 0) {
                                    val newStart = m.previousWordOffset()
                                    if (newStart != null) m.setSelection(newStart, newStart)
                                }
                            }
                        }
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_PREV_PARAGRAPH -> {
                        m.moveCursorPrevByParagraph()
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_NEXT_PARAGRAPH -> {
                        m.moveCursorNextByParagraph()
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_LINE_START -> {
                        m.moveCursorToLineStart()
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_LINE_END -> {
                        m.moveCursorToLineEnd()
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_LINE_LEFT -> {
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (m.isLtr()) m.moveCursorToLineStart() else m.moveCursorToLineEnd()
                        }
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_LINE_RIGHT -> {
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            if (m.isLtr()) m.moveCursorToLineEnd() else m.moveCursorToLineStart()
                        }
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_UP -> {
                        if (m.styledText.text.length > 0) {
                            val layout = m.layoutResult
                            if (layout != null) {
                                val newStart = m.jumpByLinesOffset(layout, -1)
                                m.setSelection(newStart, newStart)
                            }
                        }
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_DOWN -> {
                        if (m.styledText.text.length > 0) {
                            val layout = m.layoutResult
                            if (layout != null) {
                                val newStart = m.jumpByLinesOffset(layout, 1)
                                m.setSelection(newStart, newStart)
                            }
                        }
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_PAGE_UP -> {
                        if (m.styledText.text.length > 0) {
                            val cursor = m.layoutProxy
                            if (cursor != null) {
                                val newStart = m.jumpByPagesOffset(cursor, -1)
                                m.setSelection(newStart, newStart)
                            }
                        }
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_PAGE_DOWN -> {
                        if (m.styledText.text.length > 0) {
                            val cursor = m.layoutProxy
                            if (cursor != null) {
                                val newStart = m.jumpByPagesOffset(cursor, 1)
                                m.setSelection(newStart, newStart)
                            }
                        }
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_HOME -> {
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) m.setSelection(0, 0)
                        m.selectMovement()
                    }
                    KeyCommand.SELECT_END -> {
                        m.preparedState.cachedX = null
                        val text = m.styledText
                        if (text.text.length > 0) {
                            val end = text.text.length
                            m.setSelection(end, end)
                        }
                        m.selectMovement()
                    }
                    KeyCommand.DESELECT -> {
                        m.preparedState.cachedX = null
                        if (m.styledText.text.length > 0) {
                            val sel = m.selection
                            // The selection is collapsed onto the offset in its low 32 bits. For
                            // example, a packed (3 shl 32) or 9 collapses to 9.
                            val end = (sel and 0xffffffffL).toInt()
                            m.setSelection(end, end)
                        }
                    }
                    // The current value is snapshotted first, so unsaved edits become the top of
                    // the undo stack and are what gets undone.
                    KeyCommand.UNDO -> {
                        val controller = event2View.undoHistory
                        if (controller != null) {
                            controller.makeSnapshot(m.value.copy(m.styledText, m.selection))
                        }
                        val history = event2View.undoHistory
                        if (history != null) {
                            val top = history.undoStack
                            val below = top?.next as ChainNode?
                            val newCurrent: FieldValue?
                            if (top != null && below != null) {
                                history.undoStack = below
                                history.storedCharacters -= (top.value as FieldValue).styledText.text.length
                                val undone = top.value as FieldValue
                                val redoTop = history.redoStack
                                history.redoStack = ChainNode(redoTop, 7, undone)
                                newCurrent = below.value as FieldValue
                            } else {
                                newCurrent = null
                            }
                            if (newCurrent != null) {
                                event2View.onValueChange.invoke(newCurrent)
                            }
                        }
                    }
                    KeyCommand.REDO -> {
                        val history = event2View.undoHistory
                        if (history != null) {
                            val top = history.redoStack
                            val newCurrent: FieldValue?
                            if (top != null) {
                                history.redoStack = top.next as ChainNode?
                                val redone = top.value as FieldValue
                                val undoTop = history.undoStack
                                history.undoStack = ChainNode(undoTop, 7, redone)
                                val stored = history.storedCharacters
                                history.storedCharacters = redone.styledText.text.length + stored
                                newCurrent = top.value as FieldValue
                            } else {
                                newCurrent = null
                            }
                            if (newCurrent != null) {
                                event2View.onValueChange.invoke(newCurrent)
                            }
                        }
                    }
                    else -> {}
                }
                Unit
            }
            7 -> {
                val context = p1 as Context
                val view = MpvView(context)
                val arg = dispatcher as String
                // Only "normal" selects a texture surface. Every other mode, including "direct"
                // and "light", renders to a plain surface.
                val surfaceType = if (arg == "normal") {
                    io.github.solrivo.libmpvkt.view.SurfaceType.Texture
                } else {
                    io.github.solrivo.libmpvkt.view.SurfaceType.Surface
                }
                view.initialize(
                    MpvOptions(
                        surfaceType = surfaceType,
                        hwdecMode = HwdecMode.MediacodecCopy,
                        videoOpt = "fast"
                    )
                )
                view.setMpvString("sub-color", "#FFFFFFFF")
                view.setMpvString("sub-back-color", "#A6000000")
                view.setMpvString("sub-border-style", "background-box")
                view.setMpvString("sub-border-color", "#FF000000")
                view.setMpvString("sub-border-size", "1")
                view.setMpvString("sub-ass-override", "force")

                // The mode-specific options are set after the shared subtitle options. Any mode
                // other than "direct" or "light" keeps the defaults passed to initialize.
                if (arg == "direct") {
                    view.setMpvString("hwdec", "mediacodec")
                    view.setMpvString("vo", "mediacodec_embed")
                } else if (arg == "light") {
                    view.setMpvString("hwdec", "mediacodec,mediacodec-copy")
                    view.setMpvString("scale", "bilinear")
                    view.setMpvString("dscale", "bilinear")
                    view.setMpvString("cscale", "bilinear")
                    view.setMpvString("tone-mapping", "clip")
                    view.setMpvString("hdr-compute-peak", "no")
                    view.setMpvString("interpolation", "no")
                    view.setMpvString("deband", "no")
                    view.setMpvString("sigmoid-upscaling", "no")
                    view.setMpvString("correct-downscaling", "no")
                }

                val list = parentId as List<ClipPlay>

                // The first non-blank token found in the clip URLs is sent as a request header.
                var rawToken = ""
                for (c in list) {
                    // For example, "...?X-Plex-Token=ab%2Fc&x=1" yields "ab%2Fc". A URL without
                    // the parameter yields "" and is skipped, so when no URL carries it, no header
                    // is set at all.
                    var v = c.url.substringAfter("X-Plex-Token=", "").substringBefore("&")
                    if (v.isNotBlank()) {
                        rawToken = v
                        break
                    }
                }

                if (rawToken.isNotBlank()) {
                    // The token is percent-decoded because it was taken from a query string.
                    // URLDecoder also turns a literal '+' into a space.
                    val tokenVal = java.net.URLDecoder.decode(rawToken, Charsets.UTF_8.name())
                    // The header is set before any playFile call so the loads below already carry
                    // it.
                    view.mpv?.set(io.github.solrivo.libmpvkt.MpvProperties.httpHeaderFields, listOf("X-Plex-Token: $tokenVal"))
                }

                // The first clip replaces whatever is loaded, and every later clip is appended, so
                // the list order becomes the playlist order.
                list.forEachIndexed { i, c ->
                    view.playFile(c.url, if (i == 0) LoadFileMode.Replace else LoadFileMode.Append)
                }

                view.setPaused(false)
                // The view never takes focus, so key events are handled by other views.
                view.isFocusable = false
                view.isFocusableInTouchMode = false

                (state as MutableValue<Any?>).value = view
                view
            }
            8 -> {
                val v = p1 as String
                // This is a reverse lookup from the displayed value to its key. An unknown value
                // falls back to "auto", and only the key "on" marks the mode as forced.
                val entry = (dispatcher as Map<*, *>).entries.firstOrNull { it.value == v }
                val lang = (entry?.key as String?) ?: "auto"
                val forced = lang == "on"
                val parsed = state as PlaybackSettings
                val parent = parsed.copy(compatMode = lang, compatForced = forced)
                (parentId as Function1<Any?, Any?>).invoke(parent)
                Unit
            }
            9 -> {
                val line = p1 as MenuScope
                val items = (dispatcher as MenuData).items
                val size = (items as Collection<*>).size
                for (index in 0 until size) {
                    val item = (items as List<*>)[index] as MenuComponent
                    if (item is MenuItem) {
                        val label = MenuLabelLambda(0, item)
                        // An icon attribute of 0 means the item has no icon, so no icon block is
                        // created.
                        val icon = if (item.iconAttr == 0) {
                            null
                        } else {
                            ComposableBlock(-1930700965, MenuIconLambda(1, item), true)
                        }
                        val stateA = state as MenuSession
                        line.item(label, leadingIcon = icon, onClick = ActionRunner(item, 11, stateA))
                    } else if (item is ClassificationItem) {
                        // Classification entries are shown only on API 28 and above, and only when
                        // a Context is available. Otherwise they are skipped silently.
                        if (Build.VERSION.SDK_INT >= 28) {
                            val context = parentId as Context?
                            if (context != null) {
                                val actionIndex = item.index
                                val classification = item.classification
                                // A negative index stands for the classification's own entry. Any
                                // other index selects one of its remote actions and must be within
                                // range, or the lookup throws.
                                if (actionIndex < 0) {
                                    val label = MenuLabelLambda(1, classification)
                                    val drawable = classification.icon
                                    val icon = if (drawable != null) {
                                        ComposableBlock(-1123224187, MenuIconLambda(2, drawable), true)
                                    } else {
                                        null
                                    }
                                    line.item(label, leadingIcon = icon, onClick = ActionRunner(context, 12, classification))
                                } else {
                                    val remoteAction = classification.actions[actionIndex]
                                    val isFirst = actionIndex == 0
                                    val label = MenuLabelLambda(2, remoteAction)
                                    // The first action always shows its icon. Later actions show
                                    // one only when they ask for it.
                                    val icon = if (!isFirst && !remoteAction.shouldShowIcon()) {
                                        null
                                    } else {
                                        ComposableBlock(-1261173016, MenuIconLambda(3, remoteAction), true)
                                    }
                                    line.item(label, leadingIcon = icon, onClick = RemoteActionLambda(6, remoteAction))
                                }
                            }
                        }
                    } else if (item is MenuSeparator) {
                        line.components.add(MenuSeparators.SEPARATOR)
                    }
                }
                Unit
            }
            10 -> {
                val sc = p1 as ContentType
                val cur = dispatcher as ContentType
                // The state is written only when the chosen type differs from dispatcher's type.
                // The callback runs in every case.
                if (sc != cur) {
                    (state as MutableValue<Any?>).value = cur
                }
                (parentId as Function1<Any?, Any?>).invoke(sc)
                Unit
            }
            11 -> {
                var started = 0
                val semantic = p1 as PointerChange
                val position = semantic.position
                val key = parentId as AdjustmentMode
                val e = dispatcher as MouseSelectionObserver
                val d2 = e.manager as SelectionManager
                // A mouse selection starts only in an enabled, non-empty field whose layout is
                // already measured. Only then is the change consumed and the flag set, so other
                // handlers still see ignored events.
                if (d2.isEnabled() && d2.currentValue().styledText.text.length != 0) {
                    val pc = d2.fieldState
                    if (pc != null && pc.layoutResult() != null) {
                        e.updateSelection(d2.currentValue(), position, false, key)
                        started = 1
                    }
                }
                if (started != 0) {
                    semantic.consume()
                    (state as Ref.BooleanRef).element = true
                }
                Unit
            }
            12 -> buildTextContextMenu(p1)
            13 -> {
                val value = p1 as Long
                val property = parentId as MpvProperty
                // The property, buffer and handle come from the constructor, and each call
                // supplies only the Long value.
                val bytes = state as ByteArray
                Mpv.g(dispatcher as Mpv, property, bytes, value)
            }
            14 -> {
                val owner = dispatcher as StateHolder
                // Each key may be registered once, and a duplicate throws before anything is
                // changed. The saved state is removed once a live entry takes its place. The
                // returned disposer undoes the registration.
                if (owner.registries.containsKey(parentId)) {
                    throw IllegalArgumentException("Key $parentId was used multiple times ")
                }
                owner.savedStates.remove(parentId)
                val registries = owner.registries
                val entry = state as RegistryEntry
                registries.set(parentId, entry)
                EntryDisposer(owner, parentId, entry)
            }
            15 -> applyScrollDelta(p1)
            else -> {
                // Pointer released: record the last change, compute the fling velocity and report the drag stop.
                val node = p1 as PointerChange
                val u = dispatcher as PointerVelocity
                // The final change is added before computing, so the release position counts
                // toward the velocity.
                VelocityInput.addChange(u, node, 0L)
                val pointerNode = parentId as PointerNode
                val v0 = NodeLookup.requireLayoutNode(pointerNode).viewConfiguration.maximumFlingVelocity()
                val vT = android.support.v4.media.session.b_2.e(v0, v0)
                val maxX = VelocityValue.x(vT)
                // The maximum fling velocity is used for both axes and must be positive on each,
                // otherwise this throws. A NaN result fails the check as well.
                if (!(maxX > 0.0f) || !(VelocityValue.y(vT) > 0.0f)) {
                    Preconditions.throwIllegalArgument(
                        "maximumVelocity should be a positive value. You specified=" + VelocityValue.asString(vT)
                    )
                }
                val limitX = VelocityValue.x(vT)
                val xAxis = u.xAxis
                val velocityX = xAxis.calculateVelocity(limitX)
                val limitY = VelocityValue.y(vT)
                val yAxis = u.yAxis
                val velocity = android.support.v4.media.session.b_2.e(velocityX, yAxis.calculateVelocity(limitY))
                // The tracker is cleared after computing, so the next gesture starts without
                // samples from this one.
                xAxis.samples.fill(null)
                xAxis.index = 0
                yAxis.samples.fill(null)
                yAxis.index = 0
                u.lastMoveTimestamp = 0L
                val events = (state as DraggableNode).dragEvents
                if (events != null) {
                    // A NaN velocity component is reported as 0, so the drag stop always carries
                    // finite numbers.
                    val finalX = if (VelocityValue.x(velocity).isNaN()) 0.0f else VelocityValue.x(velocity)
                    val finalY = if (!VelocityValue.y(velocity).isNaN()) VelocityValue.y(velocity) else 0.0f
                    val stopVelocity = android.support.v4.media.session.b_2.e(finalX, finalY)
                    // trySend never suspends. If the channel cannot take the event, the drag stop
                    // is dropped.
                    events.trySend(DragStopped(stopVelocity))
                }
                Unit
            }
        }
    }
}
