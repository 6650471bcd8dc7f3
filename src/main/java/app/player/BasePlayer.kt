/*
 * Abstract base whose field l holds, depending on the constructor, an r2.F_2, an S1.V_2, an
 * ArrayList or an s.v_2, which methods cast back as needed. Most methods cast this to Z1.C_2, so
 * they work only when the concrete subclass is one. s and u pick a neighbouring index through
 * player.H().e or k and pass it to the abstract q, or call d when there is none. p replaces one
 * item either in place or by an insert at endIndex followed by a removal of the old range, posting
 * numbered handler messages after each step. c keeps per-index results in the s.v_2 held in l.
 */
package app.player

abstract class BasePlayer : S1.Q_2 {
	@JvmField
	var l: Any? = null

	/**
	 * Here l holds the given r2.F_2, which none of the methods shown cast back.
	 */
	constructor(l: r2.F_2) {
		this.l = l
	}

	// Kind 1 holds a timeline window, kind 2 a list, any other kind a per-index cache.
	constructor(kind: Int) {
		// b, g, h and i cast l to S1.V_2, so they need kind 1. c casts l to s.v_2, so it needs a
		// kind other than 1 or 2.
		when (kind) {
			1 -> l = S1.V_2()
			2 -> l = ArrayList<Any?>()
			else -> l = s.v_2()
		}
	}

	/**
	 * Leaves l null, so the methods that cast l need a subclass to set it first.
	 */
	constructor()

	/**
	 * Depth-first search of sourceInfo's children. It returns true on an a0.a_2 child equal to
	 * target and recurses into a0.M_2 children. Any other child type throws.
	 */
	open fun a(sourceInfo: a0.M_2, target: Any?): Boolean {
		val children = sourceInfo.a ?: return true
		val size = children.size

		for (i in 0 until size) {
			val child = children.get(i)
			if (child is a0.a_2) {
				if (child == target) {
					return true
				}
			} else {
				if (child !is a0.M_2) {
					throw IllegalStateException(("Unexpected child source info $child").toString())
				}

				if (this.a(child, target)) {
					return true
				}
			}
		}

		return false
	}

	open fun b(): Long {
		val player = this as Z1.C_2
		val timeline = player.H()
		// b, g, h and i share one shape. They answer Long.MIN_VALUE + 1 or false when
		// player.H().p() is true. Otherwise they read a field of H().m(D(), l, 0L), with l as the
		// S1.V_2 from kind 1.
		return if (timeline.p()) {
			-9223372036854775807L
		} else {
			V1.w_2.W(timeline.m(player.D(), l as S1.V_2, 0L).m)
		}
	}

	/**
	 * Two-level memo keyed by index alone. A hit in l returns at once, so a later call with
	 * different constraints gets the list built first. On a miss the measurables come from
	 * scope.o, built through scope.l and scope.m and stored when absent. Each is then mapped
	 * through f(constraints), and the list is stored in l.
	 */
	open fun c(scope: H.D_2, index: Int, constraints: Long): List<*> {
		val cache = this.l as s.v_2

		var result = cache.b(index) as List<*>?
		if (result == null) {
			val measurableCache = scope.o
			var measurables = measurableCache.b(index) as List<*>?
			if (measurables == null) {
				val itemProvider = scope.n
				val key = itemProvider.c(index)
				val contentType = itemProvider.d(index)
				val content = scope.l.a(key, index, contentType)
				measurables = scope.m.n(content, key)
				measurableCache.h(index, measurables)
			}

			val size = measurables.size
			val placeables = ArrayList<Any?>(size)
			result = placeables

			for (i in 0 until size) {
				placeables.add((measurables.get(i) as J0.K_2).f(constraints))
			}

			cache.h(index, result)
		}

		return result
	}

	open fun d() {
		(this as Z1.C_2).m0()
	}

	open fun e(command: Int): Boolean {
		val player = this as Z1.C_2
		player.m0()
		return player.Y.a.a.get(command)
	}

	open fun g(): Boolean {
		val player = this as Z1.C_2
		val timeline = player.H()
		return !timeline.p() && timeline.m(player.D(), l as S1.V_2, 0L).i
	}

	open fun h(): Boolean {
		val player = this as Z1.C_2
		val timeline = player.H()
		return !timeline.p() && timeline.m(player.D(), l as S1.V_2, 0L).a()
	}

	open fun i(): Boolean {
		val player = this as Z1.C_2
		val timeline = player.H()
		return !timeline.p() && timeline.m(player.D(), l as S1.V_2, 0L).h
	}

	open fun j(): Boolean {
		val player = this as Z1.C_2
		if ((player.N() == 3) && player.M()) {
			player.m0()
			if (player.u0.n == 0) {
				return true
			}
		}
		return false
	}

	open fun k(player: z1.Y_2) {}

	open fun l() {}

	open fun o(sourceInfo: a0.M_2, target: Any?) {}

	/**
	 * Replaces the single item at index, over the range index to index + 1. An index above the
	 * holder count does nothing. With index equal to size, endIndex clamps to size, so the removal
	 * range is empty and the item is only added.
	 */
	open fun p(index: Int, mediaItem: S1.C_2) {
		val toIndex = index + 1
		val mediaItems = m3.G_2.p(mediaItem)
		val player = this as Z1.C_2
		player.m0()
		V1.m_2.d(index >= 0 && toIndex >= index)
		val holders = player.z
		val size = holders.size
		if (index <= size) {
			val endIndex = Math.min(toIndex, size)
			val itemCount = mediaItems.o
			val internalPlayer = player.v
			// Equal counts mean a one-for-one swap, which is first tried in place.
			if (endIndex - index == itemCount) {
				// Update in place when every current source accepts its new item.
				var position = index
				while (true) {
					if (position >= endIndex) {
						// Reached only after every source accepted its item. It bumps S, posts
						// message 27 with the range and items, rewrites each holder's c, then
						// rebuilds Z1.f0_2 from holders and W for k0.
						player.S++
						val handler = internalPlayer.t
						val message = V1.u_2.b()
						message.a = handler.a.obtainMessage(27, index, endIndex, mediaItems)
						message.b()
						for (i in index until endIndex) {
							val holder = holders.get(i) as Z1.B_2
							holder.c = Z1.e0_2(holder.c, mediaItems.get(i - index) as S1.C_2)
						}
						val timeline = Z1.f0_2(holders, player.W)
						player.k0(player.u0.h(timeline), 0, false, 4, -9223372036854775807L, -1, false)
						return
					}
					val source = (holders.get(position) as Z1.B_2).b
					val newItem = mediaItems.get(position - index) as S1.C_2
					if (!source.k.a(newItem)) {
						// One refusal abandons the in-place path and falls through to
						// insert-then-remove.
						break
					}
					position++
				}
			}
			val newMediaSources = player.y(mediaItems)
			if (holders.isEmpty()) {
				val resetToDefaultPosition = player.v0 == -1
				player.m0()
				player.b0(newMediaSources, -1, -9223372036854775807L, resetToDefaultPosition)
			} else {
				val oldPlaybackInfo = player.u0
				val oldTimeline = oldPlaybackInfo.a
				// New sources go in at endIndex, right after the old range, so index to endIndex -
				// 1 still names the old items for the removal below.
				player.S++
				val newPlayList = player.v(endIndex, newMediaSources)
				val newTimeline = Z1.f0_2(holders, player.W)
				val addedPlaybackInfo = player.R(
					oldPlaybackInfo, newTimeline, player.L(
						oldTimeline, newTimeline,
						player.J(oldPlaybackInfo),
						player.A(oldPlaybackInfo),
					)
				)
				val shuffleOrder = player.W
				val handler = internalPlayer.t
				val addMessage = Z1.F_2(newPlayList, shuffleOrder, -1, -9223372036854775807L)
				val message = V1.u_2.b()
				message.a = handler.a.obtainMessage(18, endIndex, 0, addMessage)
				message.b()

				// Index and position come from the post-insert info, so the removal's L call
				// starts from the insert's result.
				val currentIndex = player.J(addedPlaybackInfo)
				val contentPosition = player.A(addedPlaybackInfo)
				val oldSize = holders.size
				player.S++
				player.W(index, endIndex)
				val removedTimeline = Z1.f0_2(holders, player.W)
				val removedPlaybackInfo = player.R(
					addedPlaybackInfo, removedTimeline,
					player.L(addedPlaybackInfo.a, removedTimeline, currentIndex, contentPosition)
				)
				val playbackState = removedPlaybackInfo.e
				// State 4 is set only when the range was non-empty and ended at oldSize, the state
				// was neither 1 nor 4, and currentIndex is at or past removedPlaybackInfo.a.o().
				val newPlaybackInfo = if ((playbackState != 1) && (playbackState != 4) && (index < endIndex) && (endIndex == oldSize) && (currentIndex >= removedPlaybackInfo.a.o())) {
					removedPlaybackInfo.g(4)
				} else {
					removedPlaybackInfo
				}
				val removedShuffleOrder = player.W
				val removeHandler = internalPlayer.t
				val removeMessage = V1.u_2.b()
				removeMessage.a = removeHandler.a.obtainMessage(20, index, endIndex, removedShuffleOrder)
				removeMessage.b()

				player.k0(
					newPlaybackInfo,
					0,
					(!newPlaybackInfo.b.a.equals(player.u0.b.a)),
					4,
					player.G(newPlaybackInfo),
					-1,
					false,
				)
			}
		}
	}

	open fun r(command: Int, positionMs: Long) {
		// Passes positionMs through to q with the current player.D() and false.
		q(positionMs, (this as Z1.C_2).D(), false)
	}

	/**
	 * Steps forward. With a next index from timeline.e it seeks to that index, passing true when
	 * the index equals the current one. With none, it restarts the current item if h() and g()
	 * both hold. Otherwise, and whenever H().p() or Q() is true, it calls d().
	 */
	open fun s() {
		val player = this as Z1.C_2
		if (!player.H().p() && !player.Q()) {
			val timeline = player.H()
			val nextIndex: Int
			if (timeline.p()) {
				nextIndex = -1
			} else {
				val currentIndex = player.D()
				player.m0()
				val repeatMode = player.Q
				// Repeat-one counts as no repeat when stepping between items.
				val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
				player.m0()
				nextIndex = timeline.e(currentIndex, effectiveRepeatMode, player.R)
			}
			if (nextIndex != -1) {
				val currentTimeline = player.H()
				val targetIndex: Int
				if (currentTimeline.p()) {
					targetIndex = -1
				} else {
					val currentIndex = player.D()
					player.m0()
					val repeatMode = player.Q
					val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
					player.m0()
					targetIndex = currentTimeline.e(currentIndex, effectiveRepeatMode, player.R)
				}
				if (targetIndex == -1) {
					d()
				} else if (targetIndex == player.D()) {
					q(-9223372036854775807L, player.D(), true)
				} else {
					q(-9223372036854775807L, targetIndex, false)
				}
			} else if (h() && g()) {
				q(-9223372036854775807L, player.D(), false)
			} else {
				d()
			}
			return
		}
		d()
	}

	/**
	 * Adds offsetMs to player.F() and clamps the sum to 0..K(); when K() is Long.MIN_VALUE + 1
	 * only the lower bound applies. F 5000 with offset -8000 gives 0; F 5000 with offset 10000 and
	 * K 12000 gives 12000.
	 */
	open fun t(command: Int, offsetMs: Long) {
		val player = this as Z1.C_2
		val position = player.F() + offsetMs
		val duration = player.K()
		r(command, Math.max(if (duration != -9223372036854775807L) Math.min(position, duration) else position, 0L))
	}

	/**
	 * Steps backward. When h() holds and i() does not, it moves to the previous index or calls d()
	 * when there is none. Otherwise it moves back only while player.F() is at most player.H, and
	 * else calls r(7, 0L).
	 */
	open fun u() {
		val player = this as Z1.C_2
		if (!player.H().p() && !player.Q()) {
			val timeline = player.H()
			val previousIndex: Int
			if (timeline.p()) {
				previousIndex = -1
			} else {
				val currentIndex = player.D()
				player.m0()
				val repeatMode = player.Q
				// Repeat-one counts as no repeat when stepping between items.
				val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
				player.m0()
				previousIndex = timeline.k(currentIndex, effectiveRepeatMode, player.R)
			}
			val hasPreviousItem = previousIndex != -1
			if (h() && !i()) {
				if (hasPreviousItem) {
					val currentTimeline = player.H()
					val targetIndex: Int
					if (currentTimeline.p()) {
						targetIndex = -1
					} else {
						val currentIndex = player.D()
						player.m0()
						val repeatMode = player.Q
						val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
						player.m0()
						targetIndex = currentTimeline.k(currentIndex, effectiveRepeatMode, player.R)
					}
					if (targetIndex == -1) {
						d()
					} else if (targetIndex == player.D()) {
						q(-9223372036854775807L, player.D(), true)
					} else {
						q(-9223372036854775807L, targetIndex, false)
					}
				} else {
					d()
				}
			} else {
				if (hasPreviousItem) {
					val position = player.F()
					player.m0()
					// With player.H at 3000, position 2000 steps back an item, while 5000 falls
					// through to r(7, 0L), a seek to 0 in D().
					if (position <= player.H) {
						val currentTimeline = player.H()
						val targetIndex: Int
						if (currentTimeline.p()) {
							targetIndex = -1
						} else {
							val currentIndex = player.D()
							player.m0()
							val repeatMode = player.Q
							val effectiveRepeatMode = if (repeatMode == 1) 0 else repeatMode
							player.m0()
							targetIndex = currentTimeline.k(currentIndex, effectiveRepeatMode, player.R)
						}
						if (targetIndex == -1) {
							d()
							return
						}

						if (targetIndex == player.D()) {
							q(-9223372036854775807L, player.D(), true)
							return
						}

						q(-9223372036854775807L, targetIndex, false)
						return
					}
				}

				r(7, 0L)
			}
			return
		}
		d()
	}

	abstract fun m(timeline: z1.l0_2, items: List<*>): z1.l0_2

	abstract fun n(player: z1.Y_2, state: a4.C_2): a4.C_2

	/**
	 * s, u, r and t all end here, with Long.MIN_VALUE + 1 or an explicit position.
	 */
	abstract fun q(positionMs: Long, mediaItemIndex: Int, isRepeatingCurrentItem: Boolean)
}
