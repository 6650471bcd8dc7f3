/*
 * Restarts one of two composable calls using arguments captured when the object was built. Kind 0
 * replays CardComposables.drawPoster, and any other kind invokes the ComposableLambdaImpl held in
 * first with the next four values. Compose calls invoke with its Composer when the scope must
 * recompose and ignores the second argument.
 */
package app.cast.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import app.background.PosterCache;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;


/**
 * Recomposition function that calls drawPoster or a composable lambda with the captured arguments.
 */
public final class ActionRecomposer implements Function2 {

    /**
     * Chooses the branch in invoke: 0 means drawPoster, and every other value means a composable
     * lambda call.
     */
    public final int kind;
    /**
     * Holds a PosterCache for kind 0 and the ComposableLambdaImpl otherwise. The casts in invoke
     * throw ClassCastException if this value does not match kind.
     */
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
                Composer $composer = (Composer) p1;
                // ORing 1 into the stored mask before updateChangedFlags sets its lowest bit,
                // which Compose reads as a forced recomposition. For example, stored flags 4
                // become 5.
                int $changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CardComposables.drawPoster(
                        (PosterCache) this.first, (String) this.second, (String) this.third, (List) this.fourth, (Modifier) this.fifth,
                        $composer, $changed);
                return Unit.INSTANCE;
            }
            default: {
                Composer $composer = (Composer) p1;
                // Here the lowest bit is set after updateChangedFlags rather than before, so that
                // call sees the stored mask as it is.
                int $changed = RecomposeScopeImplKt.updateChangedFlags(this.flags) | 1;
                ((ComposableLambdaImpl) this.first).invoke(
                        this.second, this.third, this.fourth, this.fifth,
                        $composer, $changed);
                return Unit.INSTANCE;
            }
        }
    }
}
