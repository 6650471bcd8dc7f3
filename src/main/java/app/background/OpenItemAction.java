package app.background;

import tv.soldefen.plex.model.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import kotlin.Unit;

/**
 * Deferred call to MediaScreensKt.openItem with the captured arguments.
 */
public final class OpenItemAction implements Function0 {
    public final Metadata metadata;
    public final SnapshotStateList history;
    public final Function1 onOpenItem;

    /**
     * The parameter order (onOpenItem, history, metadata) differs from the field order.
     */
    public OpenItemAction(Function1 onOpenItem, SnapshotStateList history, Metadata metadata) {
        this.metadata = metadata;
        this.history = history;
        this.onOpenItem = onOpenItem;
    }

    @Override
    public final Object invoke() {
        MediaScreensKt.openItem(onOpenItem, history, metadata);
        return Unit.INSTANCE;
    }
}
