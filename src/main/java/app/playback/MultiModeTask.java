package app.playback;

import java.util.List;
import java.util.NoSuchElementException;

import app.cast.ui.ScrollToEndContinuation;
import app.checks.Checks;
import app.compose.SavedState;
import app.coroutines.CoroutineDelayer;
import app.coroutines.CoroutineScope;
import app.functions.OneArgFunction;
import app.functions.ZeroArgAction;
import app.layout.LayoutNode;
import app.list.ListItem;
import app.list.SessionHolder;
import app.list.SessionState;
import app.list.SessionStore;
import app.core.AppState;
import app.density.DensityScope;
import app.draw.DrawResult;
import app.focus.ScrollLabel;
import app.node.NodeCoordinator;
import app.node.ScrollRequest;
import app.node.ScrollRequestSource;
import app.node.ScrollState;
import app.player.PointerHandlerList;
import app.player.Reducer;
import app.release.ContentItem;
import app.scroll.BringRequester;
import app.snapshot.ApplyState;
import app.snapshot.LoadPolicy;
import app.snapshot.SnapshotState;
import app.state.ComposerImpl;
import app.state.ItemIndexer;
import app.state.ItemKey;
import app.state.MutableState;
import app.state.StateHolder;
import app.state.StateRecord;
import app.state.StateTableIterator;
import app.types.Failure;
import app.types.Unit;
import app.ui.support.UiHelpers;
import app.update.UpdateManager;
import app.utils.ListUtils;
import app.vector.MutableVector;
import app.lists.RemoteListLoader;
import app.remote.IdPair;
import layout.units.PackedIntSize;

/**
 * Meaning of arg1, arg2 and arg3 depends on mode. Each constructor fixes which objects go where,
 * so callers must use the matching constructor.
 */
public final class MultiModeTask implements ZeroArgAction {
    public final int mode;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public MultiModeTask(MutableState arg1, MutableState arg2, UpdateManager arg3) {
        this.mode = 2;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Arguments are rotated: the first goes to arg3, the second to arg1, the third to arg2.
     */
    public MultiModeTask(Object arg1, Object arg2, Object arg3, int mode) {
        this.mode = mode;
        this.arg3 = arg1;
        this.arg1 = arg2;
        this.arg2 = arg3;
    }

    public MultiModeTask(ComposerImpl arg3, ApplyState arg1, StateTableIterator arg2, StateRecord a) {
        this.mode = 7;
        this.arg3 = arg3;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final Object perform() {
        switch (this.mode) {
            // A Failure shows the retry text and an empty list shows the none-pending text. Only a
            // non-empty list is written to the arg2 state.
            case 0: {
                Object result = this.arg3;
                Object obj = result;
                List list = (List) (!(result instanceof Failure) ? obj : null);
                MutableState MutableState = (MutableState) this.arg1;
                if (list == null) {
                    MutableState.setValue("V\u00e9rification impossible, r\u00e9essayez");
                } else if (list.isEmpty()) {
                    MutableState.setValue("Aucune invitation en attente");
                } else {
                    MutableState.setValue(list.size() + " invitation(s) en attente");
                    ((MutableState) this.arg2).setValue(list);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ContentItem contentItem = (ContentItem) this.arg3;
                MutableState MutableState2 = (MutableState) this.arg1;
                MutableState MutableState3 = (MutableState) this.arg2;
                // A null item means nothing is offered, so the offered item is cleared.
                if (contentItem == null) {
                    MutableState2.setValue(null);
                    MutableState3.setValue("D\u00e9j\u00e0 \u00e0 jour (1.5.3)");
                } else {
                    MutableState2.setValue(contentItem);
                    MutableState3.setValue("Version " + contentItem.version + " propos\u00e9e");
                }
                return Unit.INSTANCE;
            }
            case 2: {
                MutableState checkingState = (MutableState) this.arg1;
                // Shows the checking text and clears the previous result before the check starts
                // on a new thread.
                checkingState.setValue("V\u00e9rification\u2026");
                MutableState MutableState = (MutableState) this.arg2;
                MutableState.setValue(null);
                UpdateManager updateManager = (UpdateManager) this.arg3;
                new Thread(new ClipThreadTask(updateManager, MutableState, checkingState, 1)).start();
                return Unit.INSTANCE;
            }
            case 3:
                // Builds a fresh SessionStore from the current session value and the scope's
                // current app state.
                SessionState state = (SessionState) ((StateHolder) this.arg3).getValue();
                SessionHolder holder = (SessionHolder) this.arg1;
                return new SessionStore(holder, state, (ListItem) this.arg2, new Reducer((AppState) holder.scope.appState.getValue(), state));
            case 4:
                LayoutNode node = (LayoutNode) this.arg1;
                DensityScope density = (DensityScope) this.arg2;
                BringRequester requester = (BringRequester) this.arg3;
                DrawResult rect = BringRequester.computeRect(requester, node, density);
                DrawResult bounds;
                if (rect != null) {
                    NodeCoordinator scrollNode = requester.coordinator;
                    // A zero offset means the scroll node is not placed yet, so that case is
                    // reported as illegal state.
                    if (PackedIntSize.isEqual(scrollNode.offset, 0L)) {
                        Checks.throwIllegalState("Expected BringIntoViewRequester to not be used before parents are placed.");
                    }
                    // Flipping both sign bits negates the two packed float components.
                    bounds = rect.translate(scrollNode.scrollDelta(rect, scrollNode.offset) ^ 0x8000000080000000L);
                } else {
                    bounds = null;
                }
                return bounds;
            case 5:
                MutableState state2 = (MutableState) this.arg1;
                // Flips the boolean first, then launches the scroll-to-end continuation in the
                // given scope.
                state2.setValue(!((Boolean) state2.getValue()).booleanValue());
                ScrollToEndContinuation value = new ScrollToEndContinuation((ScrollLabel) this.arg2, null);
                CoroutineDelayer.launch$default((CoroutineScope) this.arg3, null, null, value, 3);
                return Unit.INSTANCE;
            case 6:
                List list = (List) this.arg3;
                if (!list.isEmpty()) {
                    // Picks the entry after the current one, wrapping around to the start.
                    int index = list.indexOf((String) this.arg1);
                    // An absent current value gives index -1, so the first entry is chosen. For
                    // size 3, index 2 wraps to 0.
                    String next = (String) list.get((index + 1) % list.size());
                    ((OneArgFunction) this.arg2).invoke(next);
                }
                return Unit.INSTANCE;
            case 7:
                ApplyState newApplier = (ApplyState) this.arg1;
                StateTableIterator newTable = (StateTableIterator) this.arg2;
                ComposerImpl composer = (ComposerImpl) this.arg3;
                SnapshotState snapshotState = composer.snapshotState;
                ApplyState oldApplier = snapshotState.applier;
                try {
                    // Swaps in the new applier and table and clears slots and values. The nested
                    // finally blocks restore each one in reverse order.
                    snapshotState.applier = newApplier;
                    StateTableIterator oldTable = composer.currentTable;
                    int[] oldGroups = composer.slots;
                    SavedState oldRecords = composer.values;
                    composer.slots = null;
                    composer.values = null;
                    try {
                        composer.currentTable = newTable;
                        boolean oldCanComposeRootNodes = snapshotState.flag;
                        snapshotState.flag = false;
                        try {
                            // Always ends in a NullPointerException; the finally blocks restore the saved state.
                            throw null;
                        } finally {
                            snapshotState.flag = oldCanComposeRootNodes;
                        }
                    } finally {
                        composer.currentTable = oldTable;
                        composer.slots = oldGroups;
                        composer.values = oldRecords;
                    }
                } finally {
                    snapshotState.applier = oldApplier;
                }
            case 8:
                ItemIndexer listState = (ItemIndexer) this.arg1;
                ItemKey itemKey = (ItemKey) this.arg3;
                if (itemKey != null) {
                    // Scrolls by the distance from the anchor to the item's index, so the item
                    // becomes the anchor.
                    listState.scrollBy(listState.indexOf(itemKey) - listState.anchor);
                }
                List<IdPair> visibleKeys = UiHelpers.collectNodeKeys(listState, null, listState.anchor, null);
                // The last visible key's id is the cursor for the next fetch; it is null when
                // nothing is visible.
                IdPair lastId = (IdPair) ListUtils.lastOrNull(visibleKeys);
                Integer primaryKey = (Integer) (lastId != null ? lastId.id : null);
                List<IdPair> nextBatch = ((LoadPolicy) this.arg2).fetch(primaryKey);
                // With a cursor, the first fetched entry is replaced by an IdPair built from null
                // and the cursor. The result is the visible keys followed by that batch.
                if (primaryKey != null && !nextBatch.isEmpty()) {
                    IdPair firstNext = (IdPair) ListUtils.first(nextBatch);
                    List batchTail = ListUtils.drop(1, nextBatch);
                    nextBatch = ListUtils.plus(RemoteListLoader.singletonList(new IdPair(null, primaryKey)), batchTail);
                }
                return ListUtils.plus(visibleKeys, nextBatch);
            default:
                NodeCoordinator coordinator = (NodeCoordinator) this.arg3;
                PointerHandlerList handlers = coordinator.handlers;
                // Resumes queued scroll requests from the newest one. A request is resumed when
                // its bounds are null or visible; the loop stops at the first request whose bounds
                // are not visible.
                loop0: while (true) {
                    MutableVector vector = handlers.vector;
                    if (vector.count != 0) {
                        if (vector.count == 0) {
                            throw new NoSuchElementException("MutableVector is empty.");
                        }
                        DrawResult last = (DrawResult) ((ScrollRequest) vector.content[vector.count - 1]).bounds.perform();
                        if (last != null) {
                            if (!coordinator.isVisible(last, coordinator.offset)) {
                                break loop0;
                            }
                        }
                        MutableVector vector2 = handlers.vector;
                        ((ScrollRequest) vector2.removeAt(vector2.count - 1)).continuation.resumeWith(Unit.INSTANCE);
                    } else {
                        break loop0;
                    }
                }
                // Clears pendingFocus only once the current rect exists and is visible.
                if (coordinator.pendingFocus) {
                    DrawResult currentRect = coordinator.currentRect();
                    boolean z = false;
                    if (!(currentRect == null || !coordinator.isVisible(currentRect, coordinator.offset))) {
                        z = true;
                    }
                    if (z) {
                        coordinator.pendingFocus = false;
                    }
                }
                // Stores the computed scroll amount after pending requests and focus are settled.
                float scrollAmount = NodeCoordinator.scrollAmount(coordinator, (ScrollRequestSource) this.arg2);
                ((ScrollState) this.arg1).scrollOffset = scrollAmount;
                return Unit.INSTANCE;
        }
    }
}
