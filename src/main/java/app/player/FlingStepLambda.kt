/*
 * Step callback for a scroll animation. While H.V_2.c is false for index, it clamps the animated
 * value by targetDistance and scrolls by its change since previousValue. It calls
 * animationScope.a() on a partial consume or when the value passes boundDistance. Frame-to-frame
 * state lives in the shared Ref holders. When H.V_2.b reports the target, it snaps to index with
 * scrollOffset.
 */
package app.player

import kotlin.jvm.internal.Ref

class FlingStepLambda(
	@JvmField val scrollScope: F.v_2,
	@JvmField val index: Int,
	@JvmField val targetDistance: Float,
	@JvmField val previousValue: Ref.FloatRef,
	@JvmField val keepLooping: Ref.BooleanRef,
	@JvmField val forward: Boolean,
	@JvmField val boundDistance: Float,
	@JvmField val loops: Ref.IntRef,
	@JvmField val itemsForTeleport: Int,
	@JvmField val scrollOffset: Int,
	@JvmField val animationHolder: U3.i_2,
) : (Any?) -> Unit {

	override fun invoke(arg: Any?) {
		val animationScope = arg as v.g
		if (!H.V_2.c(scrollScope, index)) {
			var target: Float = targetDistance
			if (target > 0.0f) {
				target = w4.l_2.a0((animationScope.e.value as Number).toFloat(), target)
			} else {
				target = w4.l_2.X((animationScope.e.value as Number).toFloat(), target)
			}

			val delta: Float = target - previousValue.element
			val consumed: Float = (scrollScope.b as z.j0_2).a(delta)

			if (!H.V_2.c(scrollScope, index) && !H.V_2.b(forward, scrollScope, index, scrollOffset)) {
				// A partly consumed delta, such as 30 asked and 12 consumed, clears keepLooping
				// and ends the step.
				if (delta != consumed) {
					animationScope.a()
					keepLooping.element = false
					return
				}

				previousValue.element += delta
				if (forward) {
					if ((animationScope.e.value as Number).toFloat() > boundDistance) {
						animationScope.a()
					}
				} else if ((animationScope.e.value as Number).toFloat() < -boundDistance) {
					animationScope.a()
				}

				val positionState = scrollScope.c as F.B_2
				if (forward) {
					// Jumps only once loops reaches 2, and only by more than itemsForTeleport.
					// With index 50, c() 10 and itemsForTeleport 20, the gap is 40 > 20, so it
					// jumps to 30.
					if ((loops.element >= 2) && (index - scrollScope.c() > itemsForTeleport)) {
						positionState.j(index - itemsForTeleport, 0)
					}
				} else {
					if ((loops.element >= 2) && (scrollScope.b() - index > itemsForTeleport)) {
						positionState.j(itemsForTeleport + index, 0)
					}
				}
			}
		}

		if (H.V_2.b(forward, scrollScope, index, scrollOffset)) {
			(scrollScope.c as F.B_2).j(index, scrollOffset)
			keepLooping.element = false
			animationScope.a()
		} else if (H.V_2.c(scrollScope, index)) {
			val itemOffset = D.s_2.o(scrollScope, index)
			throw H.k(itemOffset, animationHolder.m as v.i_2)
		}
	}
}
