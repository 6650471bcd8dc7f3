/*
 * Suspends in v.d_2.f on holder.n, with target 0f and spec v.d_2.l(400f, 0.5f, 1).
 */
package app.player

suspend fun fadeIn(holder: T.o_2) {
	v.d_2.f(
		holder.n as v.i_2,
		0f,
		v.d_2.l(400f, 0.5f, 1),
		true, null,
	)
}
