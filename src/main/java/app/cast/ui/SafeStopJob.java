package app.cast.ui;

/**
 * Coroutine that runs the session's action, ignoring any failure.
 */
public final class SafeStopJob extends F3.j_2 implements M3.e_2 {

    public Object payload;
    public final r0.r_2 session;

    public SafeStopJob(r0.r_2 session, D3.c_2 continuation) {
        super(2, continuation);
        this.session = session;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        SafeStopJob safeStopJob = new SafeStopJob(session, continuation);
        safeStopJob.payload = obj;
        return safeStopJob;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SafeStopJob) create((X3.u_2) p1, (D3.c_2) p2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        X3.u_2 coroutineScope = (X3.u_2) payload;
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(p1);

        try {
            r0.r_2.b(session);
        } catch (Throwable e) {
            z3.w_2.g(e);
        }

        return y3.x_2.a;
    }
}
