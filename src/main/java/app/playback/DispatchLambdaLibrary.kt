// Holds the library cases moved out of DispatchLambda (not compiled): Compose foundation internals (text field cursor draw, text field node inputs, ScrollingLogic scroll delta).
package app.playback

import android.graphics.Paint
import kotlin.jvm.internal.Ref

/**
 * Chooses a behaviour by mode: 1 and 2 return Unit, and any other mode returns a Boolean. The five
 * captured slots hold different types in each mode, so each branch's casts must match what the
 * creator passed for that mode.
 */
class DispatchLambdaLibrary(
    val first: Any?, val second: Any?, val third: Any?,
    val fourth: Any?, val fifth: Any?, val mode: Int,
) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? = when (mode) {
        1 -> {
            val drawScope = input as L0.H_2
            drawScope.a()
            val alpha = (first as T.l_2).c.j()
            // A zero alpha from first draws nothing.
            if (alpha != 0.0f) {
                val fieldValue = third as b1.y_2
                val rangeMarker = W0.M_2.c
                val intValue = (fieldValue.b shr 32).toInt()
                val transformedOffset = (second as b1.r_2).k(intValue)
                val layoutProxy = (fourth as K.a0_2).d()
                // With no layout, the rectangle is all zeros, so the line has zero length and sits
                // at x = halfThickness.
                val draw: s0.c_2 = if (layoutProxy != null) layoutProxy.a.c(transformedOffset) else s0.c_2(0f, 0f, 0f, 0f)
                // The width is the floored value of drawScope.H and is at least 1, e.g. 2.7 gives
                // 2 and 0.4 gives 1.
                val withThickness = Math.floor(drawScope.H(K.n0_2.a).toDouble()).toFloat().coerceAtLeast(1.0f)
                val halfThickness = withThickness / 2.0f
                val canvasScope = drawScope.l
                // The left edge plus half the width, kept between halfThickness and the width
                // stored as float bits in the high 32 bits of canvasScope.m.a0(), minus
                // halfThickness.
                val startX = (draw.a + halfThickness).coerceAtMost(Float.fromBits((canvasScope.m.a0() shr 32).toInt()) - halfThickness).coerceAtLeast(halfThickness)
                // Odd widths land on a half pixel and even widths on a whole one: with x at 10.3,
                // width 1 gives 10.5 and width 2 gives 10.0.
                val alignedX = if (withThickness.toInt() % 2 == 1) Math.floor(startX.toDouble()).toFloat() + 0.5f else Math.rint(startX.toDouble()).toFloat()
                // Each offset packs x's float bits into the high 32 bits and a y into the low 32
                // bits, so the line runs vertically from draw.b to draw.d.
                val startOffset = (java.lang.Float.floatToRawIntBits(alignedX).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(draw.b).toLong() and 0xFFFFFFFFL)
                val lineEnd = (java.lang.Float.floatToRawIntBits(alignedX).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(draw.d).toLong() and 0xFFFFFFFFL)
                val canvas = canvasScope.l.c
                val paint = canvasScope.e()
                val brush = fifth as t0.m_2?
                if (brush != null) brush.h(alpha, canvasScope.m.a0(), paint)
                else if ((paint.b as Paint).alpha / 255.0f != alpha) paint.i(alpha)
                // Each paint setting from here on is written only when the current value differs.
                if (paint.d != null) paint.l(null)
                if (!t0.m_2.n(paint.a, 3)) paint.j(3)
                val androidPaint = paint.b as Paint
                if (androidPaint.strokeWidth != withThickness) paint.t(withThickness)
                if (androidPaint.strokeMiter != 4.0f) (paint.b as Paint).strokeMiter = 4.0f
                if (!t0.m_2.q(paint.e(), 0)) paint.r(0)
                if (!t0.m_2.r(paint.f(), 0)) paint.s(0)
                if (null as Any? != null) (paint.b as Paint).pathEffect = null
                if (!t0.m_2.p(if (androidPaint.isFilterBitmap) 1 else 0, 1)) paint.m(1)
                canvas.d(startOffset, lineEnd, paint)
            }
            Unit
        }
        2 -> {
            val target = input as T.u_2
            val source = (second as T.e_2).a_3
            // target's e, f and g_2 are taken from source and are null when source is null.
            target.h = first as b1.y_2
            target.i = third as b1.j_2
            target.c = fourth as TextFieldController
            target.d = fifth as K.v_2
            target.e = source?.A
            target.f = source?.B
            target.g_2 = if (source != null) L0.j_2.h(source, M0.A0_2.s) as M0.b1_2 else null
            Unit
        }
        else -> {
            val floatValue = input as Float
            val tracker = first as b3.a_2
            // A null delta leaves every slot untouched and returns false.
            val delta = b3.a_2.f(tracker.f as Z3.f_2)
            if (delta != null) {
                tracker.g(delta)
                val holder = second as U3.i_2
                val next = (holder.m as z.P_2).a(delta)
                holder.m = next
                val logic = fourth as z.F0_2
                // The consumed amount goes into third's FloatRef; fifth's BooleanRef gets the
                // negation of z.O_2.a applied to consumed minus the input.
                val consumed = logic.g(logic.e(next.a))
                (third as Ref.FloatRef).element = consumed
                (fifth as Ref.BooleanRef).element = !z.O_2.a(consumed - floatValue)
            }
            delta != null
        }
    }
}
