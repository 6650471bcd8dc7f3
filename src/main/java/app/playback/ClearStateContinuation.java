package app.playback;

import java.util.concurrent.ExecutorService;

public final class ClearStateContinuation extends F3.j_2 implements M3.e_2 {
    public final a0.Z_2 state;

    public ClearStateContinuation(a0.Z_2 mutableState, D3.c_2 continuation) {
        super(2, continuation);
        this.state = mutableState;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        // The obj argument is not kept; only the state holder is copied.
        return new ClearStateContinuation(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ClearStateContinuation clearStateContinuation = (ClearStateContinuation) create((X3.u_2) obj, (D3.c_2) obj2);
        y3.x_2 unit = y3.x_2.a;
        // invoke always returns Unit and discards what invokeSuspend returns.
        clearStateContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(obj);
        ExecutorService executorService = ExecutorHolder.executor;
        // Only this state is touched; it is set to null on every run.
        this.state.setValue(null);
        return y3.x_2.a;
    }
}
