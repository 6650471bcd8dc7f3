/*
 * Wraps a one-argument callback and a Metadata value as a zero-argument action, so calling invoke
 * later hands the stored metadata to the callback and returns Unit.
 */
package app.cast.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import tv.soldefen.plex.model.Metadata;


/**
 * Zero-argument action that passes metadata to a callback.
 */
public final class MetadataClickAction implements Function0 {

    public final int kind;
    /**
     * Typed Object, but set only by the constructor from a Function1 and a Metadata, so the casts
     * in invoke hold.
     */
    public final Object callback;
    public final Object metadata;

    public MetadataClickAction(Function1 callback, Metadata metadata, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.metadata = metadata;
    }

    @Override
    public final Object invoke() {
        // Every kind, including values outside 0 to 3 through default, makes the same call, so the
        // result never depends on kind.
        switch (this.kind) {
            case 0:
                ((Function1) this.callback).invoke((Metadata) this.metadata);
                return Unit.INSTANCE;
            case 1:
                ((Function1) this.callback).invoke((Metadata) this.metadata);
                return Unit.INSTANCE;
            case 2:
                ((Function1) this.callback).invoke((Metadata) this.metadata);
                return Unit.INSTANCE;
            case 3:
            default:
                ((Function1) this.callback).invoke((Metadata) this.metadata);
                return Unit.INSTANCE;
        }
    }
}
