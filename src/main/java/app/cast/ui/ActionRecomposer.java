package app.cast.ui;

import java.util.List;

import app.background.PosterCache;

/**
 * Recomposition function that calls drawPoster or i0.d_2.f with the captured arguments.
 */
public final class ActionRecomposer implements M3.e_2 {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int flags;

    public ActionRecomposer(Object a, Object b, Object c, Object d, Object e, int flags, int kind) {
        this.kind = kind;
        this.first = a;
        this.second = b;
        this.third = c;
        this.fourth = d;
        this.fifth = e;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                a0.n_2 $composer = (a0.n_2) p1;
                ((Integer) p2).intValue();
                int $changed = a0.b_2.C(this.flags | 1);
                CardComposables.drawPoster(
                        (PosterCache) this.first, (String) this.second, (String) this.third, (List) this.fourth, (m0.p_2) this.fifth,
                        $composer, $changed);
                return y3.x_2.a;
            }
            default: {
                a0.n_2 $composer = (a0.n_2) p1;
                ((Integer) p2).intValue();
                int $changed = a0.b_2.C(this.flags) | 1;
                ((i0.d_2) this.first).f(
                        this.second, this.third, this.fourth, this.fifth,
                        $composer, $changed);
                return y3.x_2.a;
            }
        }
    }
}
