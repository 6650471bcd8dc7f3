package app.cast.ui;

import app.util.DrawHelpers;
import tv.soldefen.plex.model.Metadata;

/**
 * Callback that forwards a watched-state change together with a confirmation message.
 */
public final class WatchedStateCallback implements M3.c_2 {

    public final M3.f_2 callback;
    public final int kind;
    public final Metadata metadata;

    public WatchedStateCallback(M3.f_2 callback, Metadata metadata, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.metadata = metadata;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                Boolean watchedValue = (Boolean) obj;
                boolean watched = watchedValue.booleanValue();
                Metadata metadata = this.metadata;
                String ratingKey = metadata.ratingKey;

                String suffix;
                if (watched) {
                    suffix = " marquée comme vue";
                } else {
                    suffix = " marquée comme non vue";
                }
                String message = DrawHelpers.formatMessage(metadata.title, suffix);

                callback.invoke(ratingKey, watchedValue, message);
                return y3.x_2.a;
            }
            default: {
                Boolean watchedValue = (Boolean) obj;
                boolean watched = watchedValue.booleanValue();
                String ratingKey = this.metadata.ratingKey;

                String message;
                if (watched) {
                    message = "Épisode marqué comme vu";
                } else {
                    message = "Épisode marqué comme non vu";
                }

                callback.invoke(ratingKey, watchedValue, message);
                return y3.x_2.a;
            }
        }
    }
}
