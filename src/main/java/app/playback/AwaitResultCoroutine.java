package app.playback;

/**
 * Suspend block that returns the held action's result without suspending.
 */
public final class AwaitResultCoroutine extends F3.j_2 implements M3.e_2 {

    public final M3.a_2 _holder;
    public AwaitResultCoroutine(M3.a_2 _holder2, D3.c_2 continuation) {
        super(2, continuation);
        this._holder = _holder2;
    }

    @Override
    public final D3.c_2 create(java.lang.Object value, D3.c_2 continuation) {
        return new AwaitResultCoroutine(_holder, continuation);
    }

    @Override
    public final Object invoke(java.lang.Object _cmp2, java.lang.Object _changed2) {
        // Each call builds a fresh instance, so no state carries over between invocations.
        return ((AwaitResultCoroutine) create((X3.u_2) _cmp2, (D3.c_2) _changed2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final java.lang.Object invokeSuspend(java.lang.Object result) {
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(result);
        return this._holder.a();
    }
}
