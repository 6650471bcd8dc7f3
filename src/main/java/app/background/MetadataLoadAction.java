package app.background;

import tv.soldefen.plex.model.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.Unit;

/**
 * Deferred call to MediaScreensKt.collectSeasonItem with the captured arguments.
 */
public final class MetadataLoadAction implements Function0 {
    public final Metadata metadata;
    public final SnapshotStateList sink;
    public final Function1 onLoaded;

    /**
     * The parameter order (onLoaded, sink, metadata) differs from the field order.
     */
    public MetadataLoadAction(Function1 onLoaded, SnapshotStateList sink, Metadata metadata) {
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
