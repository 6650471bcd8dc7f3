package app.playback3;

/**
 * Coroutine body that releases through one of two releasers, chosen by isPlaying.
 */
public final class ConditionalReleaseLambda extends F3.j_2 implements M3.e_2 {

    public Object value;
    public final r0.r_2 $libmpvReleaser;
    public final r0.r_2 $nativeReleaser;
    public final a0.Z_2 isPlaying;

    /**
     * The parameter order (native, then libmpv) differs from the field order. create must pass
     * them in this order or the two releasers swap.
     */
    public ConditionalReleaseLambda(a0.Z_2 isPlaying, r0.r_2 nativeReleaser, r0.r_2 libmpvReleaser, D3.c_2 continuation) {
        super(2, continuation);
        this.isPlaying = isPlaying;
        this.$nativeReleaser = nativeReleaser;
        this.$libmpvReleaser = libmpvReleaser;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        ConditionalReleaseLambda conditionalReleaseLambda = new ConditionalReleaseLambda(this.isPlaying, this.$nativeReleaser, this.$libmpvReleaser, continuation);
        conditionalReleaseLambda.value = obj;
        return conditionalReleaseLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ConditionalReleaseLambda) create((X3.u_2) obj, (D3.c_2) obj2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        X3.u_2 coroutineScope = (X3.u_2) this.value;
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(obj);
        // isPlaying is read when the body runs, not when the lambda is built. true picks the
        // native releaser.
        r0.r_2 releaser = ((Boolean) this.isPlaying.getValue()).booleanValue() ? this.$nativeReleaser : this.$libmpvReleaser;
        // failures are caught and dropped
        try {
            r0.r_2.b(releaser);
        } catch (Throwable th) {
            z3.w_2.g(th);
        }
        return y3.x_2.a;
    }
}
