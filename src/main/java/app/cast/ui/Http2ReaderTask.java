package app.cast.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import tv.soldefen.plex.model.Metadata;


/**
 * Zero-argument action that passes metadata to a callback.
 */
public final class Http2ReaderTask implements Function0 {

    public final int kind;
    public final Object reader;
    public final Object listener;

    public Http2ReaderTask(Function1 callback, Metadata metadata, int kind) {
        this.kind = kind;
        this.reader = callback;
        this.listener = metadata;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((Function1) this.reader).invoke((Metadata) this.listener);
                return Unit.INSTANCE;
            case 1:
                ((Function1) this.reader).invoke((Metadata) this.listener);
                return Unit.INSTANCE;
            case 2:
                ((Function1) this.reader).invoke((Metadata) this.listener);
                return Unit.INSTANCE;
            case 3:
            default:
                ((Function1) this.reader).invoke((Metadata) this.listener);
                return Unit.INSTANCE;
        }
    }
}
