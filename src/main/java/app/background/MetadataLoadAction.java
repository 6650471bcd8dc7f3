package app.background;

import tv.soldefen.plex.model.Metadata;
import app.functions.OneArgFunction;
import app.functions.ZeroArgAction;
import app.items.ItemSink;
import app.core.Unit;

/**
 * Deferred call to MediaScreensKt.collectSeasonItem with the captured arguments.
 */
public final class MetadataLoadAction implements ZeroArgAction {
    public final Metadata metadata;
    public final ItemSink sink;
    public final OneArgFunction onLoaded;

    /**
     * The parameter order (onLoaded, sink, metadata) differs from the field order.
     */
    public MetadataLoadAction(OneArgFunction onLoaded, ItemSink sink, Metadata metadata) {
        this.metadata = metadata;
        this.sink = sink;
        this.onLoaded = onLoaded;
    }

    @Override
    public final Object invoke() {
        MediaScreensKt.collectSeasonItem(onLoaded, sink, metadata);
        return Unit.INSTANCE;
    }
}
