/*
 * Turns a watched flag into a call on a three-argument callback that carries the item's rating
 * key, the same Boolean and a user-facing message. Kind 0 builds the message from the item's title
 * plus a suffix, while every other kind uses a fixed episode message. In both cases the text
 * depends only on the flag.
 */
package app.cast.ui;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import tv.soldefen.plex.model.Metadata;

/**
 * Callback that forwards a watched-state change together with a confirmation message.
 */
public final class WatchedStateCallback implements Function1 {

    /**
     * Receives the rating key, the boxed flag and the message, in that order.
     */
    public final Function3 callback;
    public final int kind;
    public final Metadata metadata;

    public WatchedStateCallback(Function3 callback, Metadata metadata, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.metadata = metadata;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // The argument must be a Boolean. A null throws NullPointerException when it is
                // unboxed.
                Boolean watchedValue = (Boolean) obj;
                boolean watched = watchedValue.booleanValue();
                Metadata metadata = this.metadata;
                String ratingKey = metadata.getRatingKey();

                String suffix;
                if (watched) {
                    suffix = " marquée comme vue";
                } else {
                    suffix = " marquée comme non vue";
                }
                // Example: a title "Pilot" with watched set to true yields "Pilot marquée comme
                // vue".
                String message = Intrinsics.stringPlus(metadata.getTitle(), suffix);

                // The original Boolean object is passed on, not a new box.
                callback.invoke(ratingKey, watchedValue, message);
                return Unit.INSTANCE;
            }
            default: {
                Boolean watchedValue = (Boolean) obj;
                boolean watched = watchedValue.booleanValue();
                String ratingKey = this.metadata.getRatingKey();

                String message;
                if (watched) {
                    message = "Épisode marqué comme vu";
                } else {
                    message = "Épisode marqué comme non vu";
                }

                // Uses the same argument order as the kind 0 branch, so the receiver can tell the
                // branches apart only by the message.
                callback.invoke(ratingKey, watchedValue, message);
                return Unit.INSTANCE;
            }
        }
    }
}
