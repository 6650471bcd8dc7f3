package app.ui

import D.D_2
import D.E_2
import D.F_2

import D4.I0_2
import D4.K0_2
import D4.M0_2

import H.c0_2
import H.d0_2
import H.h0_2

import J0.V_2
import J0.W_2

import a0.Z_2
import a0.s0_2
import a0.y0_2

import android.content.Context
import android.graphics.Paint
import android.view.SurfaceView

import io.github.solrivo.libmpvkt.Mpv
import io.github.solrivo.libmpvkt.MpvProperty

import java.util.concurrent.CancellationException

import p.a0_2

import app.settings.SeriesChoice
import series.SeriesPreferences

import z.C0_2
import z.F0_2
import z.b0_2
import z.h1_2

/**
 * caseId picks the branch, and x and y are the values captured for it. If a value has a type other
 * than the one that branch casts to, the call throws ClassCastException.
 */
class DispatchLambda(
    @JvmField
    val x: Any?,
    @JvmField
    val caseId: Int,
    @JvmField
    val y: Any?,
) : (Any?) -> Any? {

    // Always builds case 5; the int argument is ignored.
    @Suppress("UNUSED_PARAMETER")
    constructor(x: ((Any?) -> Any?)?, i: Int, y: F.q_2) : this(x as Any?, 5, y as Any?)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any? {
        return when (caseId) {
            0 -> {
                val scope = p1 as V_2
                val node = x as D_2
                val placeable = y as W_2
                if (node.B) {
                    V_2.j(scope, placeable, b3.c_2.c(node.z, scope), b3.c_2.c(node.A, scope))
                } else {
                    V_2.g(scope, placeable, b3.c_2.c(node.z, scope), b3.c_2.c(node.A, scope))
                }
                Unit
            }

            1 -> {
                val scope = p1 as V_2
                val node = x as E_2
                val offset = (node.z.invoke(scope) as i1.j_2).a
                val placeable = y as W_2
                if (node.A) {
                    // offset packs two Ints into one Long, with the high 32 bits first and the low
                    // 32 bits second.
                    V_2.k(scope, placeable, (offset shr 32).toInt(), (offset and 0xffffffffL).toInt())
                } else {
                    V_2.l(
                        scope,
                        placeable,
                        (offset shr 32).toInt(),
                        (offset and 0xffffffffL).toInt(),
                        null,
                        12
                    )
                }
                Unit
            }

            2 -> {
                val scope = p1 as V_2
                val node = x as F_2
                val placeable = y as W_2
                if (node.D_3) {
                    V_2.j(scope, placeable, b3.c_2.c(node.z, scope), b3.c_2.c(node.A, scope))
                } else {
                    V_2.g(scope, placeable, b3.c_2.c(node.z, scope), b3.c_2.c(node.A, scope))
                }
                Unit
            }

            3 -> {
                val dispatcher = x as c.D_2?
                val callback = y as K0_2
                if (dispatcher != null) {
                    dispatcher.b(callback)
                }
                M0_2(0, callback)
            }

            4 -> {
                val choice = p1 as SeriesChoice
                val store = x as SeriesPreferences
                val showKey = y as String
                if (!U3.k.k1(showKey)) {
                    val editor = store.preferences.edit()
                    // Stored as "series_<showKey>" mapped to "first|second|flag". For example,
                    // first 2, second 5 and flag true give "2|5|1". apply() commits
                    // asynchronously.
                    val key = "series_$showKey"
                    val flag = if (choice.flag) "1" else "0"
                    editor.putString(key, "${choice.first}|${choice.second}|$flag").apply()
                }
                Unit
            }

            5 -> {
                val state = p1 as h0_2
                val callback = x as ((Any?) -> Any?)?
                if (callback != null) {
                    val count = state.e?.a() ?: 0
                    for (index in 0 until count) {
                        if ((y as F.q_2).p == b0_2.Vertical) {
                            state.e?.c(index)
                        } else {
                            state.e?.c(index)
                        }
                    }
                    callback.invoke(F.s_2())
                }
                Unit
            }

            6 -> {
                val lineIndex = p1 as Int
                val line = (x as G.v_2).c(lineIndex)
                val items = line.n as List<*>
                val results = ArrayList<Pair<Int, i1.a_2>>(items.size)
                // itemIndex starts at the line's first item. For spans 1 and 2, it gives
                // constraints (0, 1) and then (1, 2).
                var itemIndex = line.m
                var startSpan = 0
                for (i in 0 until items.size) {
                    val span = (items[i] as G.b_2).a.toInt()
                    val constraints = (y as G.m_2).a(startSpan, span)
                    results.add(Pair(itemIndex, i1.a_2(constraints)))
                    itemIndex++
                    startSpan += span
                }
                results
            }

            7 -> {
                val index = p1 as Int
                val provider = x as G.m_2
                val span = provider.e.g(index)
                val constraints = provider.a(0, span)
                val measuredProvider = y as G.l_2
                measuredProvider.v(index, constraints, 0, span, measuredProvider.o)
            }

            8 -> {
                val holder = x as d0_2
                val key = y
                holder.n.i(key)
                c0_2(holder, 0, key)
            }

            9 -> {
                val restored = p1 as Map<*, *>
                val saveableState = y as j0.d_2
                val registry = x as j0.f_2
                d0_2(registry, restored, saveableState)
            }

            10 -> {
                c0_2(x as Z_2, 1, y as A1.m_2)
            }

            11 -> {
                val drawScope = p1 as v0.d_2
                val progress = ((x as v.c_2).d() as Number).toFloat()
                // d() packs the width and height as float bits in the high and low halves.
                val centerX = Float.fromBits((drawScope.d() shr 32).toInt()) / 2.0f
                val centerY = Float.fromBits((drawScope.d() and 0xffffffffL).toInt()) / 2.0f
                val textSize = drawScope.H(46)
                val paint = y as Paint
                paint.textSize = textSize
                val widths = ArrayList<Float>(9)
                for (i in 0 until 9) {
                    widths.add(paint.measureText("Soldefen"[i].toString()))
                }
                var totalWidth = 0.0f
                for (width in widths) {
                    totalWidth = width + totalWidth
                }
                val radius = Math.min(
                    Float.fromBits((drawScope.d() shr 32).toInt()),
                    Float.fromBits((drawScope.d() and 0xffffffffL).toInt())
                ) * 0.3f
                val time = progress - 0.3f
                // Smoothstep blend from the text row onto the circle.
                val orbitLinear = w4.l_2.W(time / 0.25f)
                // This is smoothstep, 3t² − 2t³. Its argument goes from 0 to 1 as progress runs
                // from 0.3 to 0.55.
                val orbitBlend = (3.0f - orbitLinear * 2.0f) * (orbitLinear * orbitLinear)
                val spinLinear = w4.l_2.W(time / 0.5f)
                // Quadratic ease through 3.5 full turns.
                val spin = (spinLinear * spinLinear * 3.5f * 2.0f * Math.PI).toFloat()
                val collapseLinear = w4.l_2.W((progress - 0.58f) / 0.2f)
                val collapse = (3.0f - collapseLinear * 2.0f) * (collapseLinear * collapseLinear)
                val fadeOut = w4.l_2.W((progress - 0.7f) / 0.1f)
                var letterX = centerX - totalWidth / 2.0f
                for (i in 0 until 9) {
                    val width = widths[i]
                    val letterCenterX = width / 2.0f + letterX
                    val position = i.toFloat()
                    letterX += width
                    // The nine letters sit evenly spaced around the circle, starting at the top
                    // (−π/2).
                    val angle = 6.2831855f / 9 * position + -1.5707964f + spin
                    val orbit = (1.0f - collapse) * radius
                    val angleRad = angle.toDouble()
                    val orbitX = Math.cos(angleRad).toFloat() * orbit + centerX
                    val orbitY = Math.sin(angleRad).toFloat() * orbit + centerY
                    val drawX = (orbitX - letterCenterX) * orbitBlend + letterCenterX
                    val drawY = (orbitY - centerY) * orbitBlend + centerY
                    // Each letter's entrance starts 0.014 later than the one before and lasts 0.05
                    // of progress.
                    val appear = w4.l_2.W((progress - position * 0.014f) / 0.05f)
                    val overshoot = appear - 1.0f
                    // Ease-out-back scale.
                    val scale = 1.70158f * overshoot * overshoot + (2.70158f * overshoot * overshoot * overshoot + 1.0f)
                    val alpha = appear * (1.0f - fadeOut)
                    // Almost invisible letters are skipped, which also avoids the save and
                    // restore.
                    if (!(alpha <= 0.01f)) {
                        // The +90° turns each letter to follow the circle. Scaling by orbitBlend
                        // keeps it upright while it is still in the text row.
                        val rotation = (angle * 180.0f / 3.1415927f + 90.0f) * orbitBlend
                        paint.color = t0.m_2.I(t0.q_2.c(if (i == 0) Q4.a_2.g() else Q4.a_2.b(), alpha))
                        val drawContext = drawScope.S()
                        val previousSize = drawContext.a0()
                        drawContext.M().f()
                        try {
                            val transform = drawContext.m as a0_2
                            transform.y(drawX, drawY)
                            transform.w(rotation)
                            transform.x(scale, scale, 0L)
                            t0.c_2.a(drawScope.S().M())
                                .drawText("Soldefen"[i].toString(), 0.0f, 0.35f * textSize, paint)
                        } finally {
                            // The finally block restores the canvas even if drawing throws, so one
                            // letter's transform never leaks into the next.
                            b3.c_2.J(drawContext, previousSize)
                        }
                    }
                }
                // The glow peaks at progress 0.76 and reaches zero 0.08 away on either side.
                val glow = w4.l_2.W(1.0f - Math.abs(progress - 0.76f) / 0.08f)
                if (glow > 0.0f) {
                    val glowColor = t0.q_2.c(Q4.a_2.g(), 0.55f * glow)
                    val glowRadius = drawScope.H(40) + drawScope.H(90) * glow
                    // The center is packed with x in the high 32 bits and y in the low 32 bits,
                    // matching d().
                    val centerXBits = centerX.toRawBits().toLong()
                    b3.c_2.m(
                        drawScope,
                        glowColor,
                        glowRadius,
                        (centerY.toRawBits().toLong() and 0xffffffffL) or (centerXBits shl 32),
                        null,
                        120
                    )
                }
                Unit
            }

            12 -> {
                val closeable = p1 as N.g
                (x as () -> Any?).invoke()
                val shouldClose = y as (() -> Any?)?
                if (if (shouldClose != null) shouldClose.invoke() as Boolean else true) {
                    closeable.close()
                }
                Unit
            }

            13 -> {
                (x as Y3.d_2).n.removeCallbacks(y as I0_2)
                Unit
            }

            14 -> {
                (x as a0.y_2).A(p1)
                (y as s.G_2?)?.a(p1)
                Unit
            }

            15 -> {
                val recomposer = x as y0_2
                val cause = y as Throwable?
                val error = p1 as Throwable?
                synchronized(recomposer.b) {
                    // A cancellation is never combined with the cause.
                    if (cause != null && error != null && error !is CancellationException) {
                        p0.h_2.b(cause, error)
                    }
                    recomposer.d = cause
                    recomposer.t.g(null, s0_2.ShutDown)
                }
                Unit
            }

            16 -> {
                val command = p1 as b1.g
                // " > " marks the command that is the same instance as x.
                val prefix = if ((x as b1.g?) === command) " > " else "   "
                val builder = StringBuilder().append(prefix)
                val description = when (command) {
                    is b1.a_2 -> {
                        val text = StringBuilder("CommitTextCommand(text.length=")
                        // Only lengths are written, never the text itself.
                        text.append(command.a.m.length)
                        text.append(", newCursorPosition=")
                        b3.c_2.C(text, command.b, ')')
                    }

                    is b1.w_2 -> {
                        val text = StringBuilder("SetComposingTextCommand(text.length=")
                        text.append(command.a.m.length)
                        text.append(", newCursorPosition=")
                        b3.c_2.C(text, command.b, ')')
                    }

                    is b1.v_2 -> command.toString()
                    is b1.e_2 -> command.toString()
                    is b1.f_2 -> command.toString()
                    is b1.x_2 -> command.toString()
                    is b1.h_2 -> "FinishComposingTextCommand()"
                    is b1.d_2 -> "DeleteAllCommand()"
                    else -> {
                        val name = kotlin.jvm.internal.v_2.a(command.javaClass).b()
                        "Unknown EditCommand: " + (name ?: "{anonymous EditCommand}")
                    }
                }
                builder.append(description).toString()
            }

            17 -> {
                val continuation = y as f4.b_2
                (x as f4.c_2).f(continuation.m)
                Unit
            }

            18 -> {
                Mpv.a(x as Mpv, y as ByteArray, p1 as Long)
            }

            19 -> {
                Mpv.e(x as Mpv, y as MpvProperty, p1 as Long)
            }

            20 -> {
                val context = p1 as Context
                val view = SurfaceView(context)
                val onInit = x as (Any?) -> Any?
                val surfaceState = y as x.u_2
                // onInit sees the state before it is registered for surface callbacks.
                onInit.invoke(surfaceState)
                view.holder.addCallback(surfaceState)
                view
            }

            21 -> {
                val scope = p1 as L0.H_2
                scope.a()
                b3.c_2.p(scope, x as t0.h_2, y as t0.L_2, 0.0f, null, 60)
                Unit
            }

            22 -> {
                val scope = p1 as L0.H_2
                scope.a()
                b3.c_2.p(scope, (x as t0.A).e, y as t0.L_2, 0.0f, null, 60)
                Unit
            }

            23 -> {
                (x as A1.m_2).y(y as B.h_2)
                Unit
            }

            24 -> {
                (x as H.m_2).a.j(y as z.e_2)
                Unit
            }

            25 -> {
                val delta = (p1 as z.p_2).a
                val impulse = if ((y as F0_2).d == b0_2.Horizontal) {
                    s0.b_2.a(delta, 0.0f, 1)
                } else {
                    s0.b_2.a(delta, 0.0f, 2)
                }
                (x as C0_2).a(1, impulse)
                Unit
            }

            else -> {
                val scroller = x as h1_2
                // The velocity is cleared before the callback runs, so each pending value is
                // handed over only once.
                val pendingVelocity = scroller.e
                scroller.e = 0.0f
                (y as (Any?) -> Any?).invoke(pendingVelocity)
                Unit
            }
        }
    }
}
