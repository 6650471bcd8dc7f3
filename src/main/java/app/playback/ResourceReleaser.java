package app.playback;

import android.view.ActionMode;
import android.view.Window;

/**
 * One dispose action per kind. The target must have the type that the matching case casts it to.
 */
public final class ResourceReleaser implements a0.G_2 {

    public final int kind;

    public final java.lang.Object target;

    public ResourceReleaser(int kind, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0: {
                java.util.Iterator<c.c_2> iterator = ((LazyDisposeTask) target).b.iterator();
                while (iterator.hasNext()) {
                    iterator.next().cancel();
                }
                break;
            }
            case 1: {
                Window it = (Window) target;
                if (it != null) {
                    // 128 is the Android keep-screen-on window flag. A null window is skipped.
                    it.clearFlags(128);
                    break;
                }
                break;
            }
            case 2: {
                ((H.w_2) target).d = null;
                break;
            }
            case 3: {
                H.N_2 holder = (H.N_2) target;
                H.i0_2 linked = holder.c;
                // The linked object's flag is cleared before the reference to it is dropped.
                if (linked != null) {
                    linked.a = false;
                }
                holder.c = null;
                break;
            }
            case 4: {
                ((H.J_2) target).f = true;
                break;
            }
            case 5: {
                ((V.g0_2) target).n();
                break;
            }
            case 6: {
                ((M0.C0_2) target).m.a();
                break;
            }
            // Releases in order: the observer's handle, then the observer, then any action mode,
            // which is afterwards forgotten.
            case 7: {
                P.g holder = (P.g) target;
                k0.u_2 observer = holder.e;
                B1.e_2 handle = observer.h;
                if (handle != null) {
                    handle.f();
                }
                observer.a();
                ActionMode mode = holder.h;
                if (mode != null) {
                    mode.finish();
                }
                holder.h = null;
                break;
            }
            case 8: {
                R.b_2 arrangement = (R.b_2) ((R.d_2) target).c.getValue();
                // The stored value may be null, in which case nothing is closed.
                if (arrangement != null) {
                    arrangement.close();
                }
                break;
            }
            case 9: {
                m1.u_2 holder = (m1.u_2) target;
                holder.dismiss();
                holder.r.c();
                break;
            }
            default: {
                m1.w_2 holder = (m1.w_2) target;
                holder.c();
                holder.getClass();
                androidx.lifecycle.I_2.g(holder, null);
                // Removes the view synchronously rather than on a later frame.
                holder.y.removeViewImmediate(holder);
                break;
            }
        }
    }
}
