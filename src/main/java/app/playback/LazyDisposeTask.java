/*
 * Each call to a() reads holder's current value and calls a() on it, so the target is looked up at
 * call time.
 */
package app.playback;

public final class LazyDisposeTask extends c.u_2 {

    public final a0.Z_2 holder;

    public LazyDisposeTask(a0.Z_2 _holder) {
        super(false);
        holder = _holder;
    }

    @Override
    public final void a() {
        ((M3.a_2)holder.getValue()).a();
    }

}
