package app.cast.ui;

import java.util.List;

import app.background.PosterCache;
import app.playback.StateSetter;

/**
 * Coroutine that loads an image into a state variable.
 */
public final class ImageLoadJob extends F3.j_2 implements M3.e_2 {

    public final String url;
    public final PosterCache controller;
    public final String title;
    public final List items;
    public final a0.Z_2 urlState;

    public ImageLoadJob(D3.c_2 continuation, PosterCache controller, a0.Z_2 urlState, String url, String title, List items) {
        super(2, continuation);
        this.url = url;
        this.controller = controller;
        this.title = title;
        this.items = items;
        this.urlState = urlState;
    }

    @Override
    public final D3.c_2 create(Object obj, D3.c_2 continuation) {
        a0.Z_2 varState = urlState;
        String str2 = url;
        return new ImageLoadJob(continuation, controller, varState, str2, title, items);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ImageLoadJob) create((X3.u_2) p1, (D3.c_2) p2)).invokeSuspend(y3.x_2.a);
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        E3.a_2 coroutineSingletons = E3.a_2.COROUTINE_SUSPENDED;
        z3.w_2.t(p1);

        String str = url;
        if (U3.k.k1(str) || urlState.getValue() != null) {
            return y3.x_2.a;
        }

        StateSetter loadCallback = new StateSetter(urlState, 19);
        controller.loadImage(title, str, items, loadCallback);

        return y3.x_2.a;
    }
}
