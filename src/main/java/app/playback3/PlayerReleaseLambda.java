package app.playback3;

/**
 * Coroutine body that calls r0.r_2.b on the releaser once. It has no suspension point and
 * completes with y3.x_2.a.
 */
public final class PlayerReleaseLambda extends F3.j_2 implements M3.e_2 {

    public Object value;
    public final r0.r_2 $releaser;

    public PlayerReleaseLambda(r0.r_2 releaser, D3.c_2 continuation) {
        super(2, continuation);
        this.$releaser = releaser;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        // Each invocation gets its own instance carrying the same releaser and its own scope
        // value.
        PlayerReleaseLambda playerReleaseLambda = new PlayerReleaseLambda(this.$releaser, continuation);
        playerReleaseLambda.value = obj;
        return playerReleaseLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlayerReleaseLambda) create((X3.u_2) obj, (D3.c_2) obj2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.u_2 coroutineScope = (X3.u_2) this.value;
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(obj);
        r0.r_2 releaser = this.$releaser;
        // failures are caught and dropped
        try {
            r0.r_2.b(releaser);
        } catch (Throwable th) {
            z3.w_2.g(th);
        }
        return y3.x_2.a;
    }
}
