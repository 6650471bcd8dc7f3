package app.background;

import android.graphics.Bitmap;

import java.util.List;

import app.runtime.ComposeHelpers;
import app.runtime.Composer;
import app.functions.OneArgFunction;
import app.functions.SuspendFunction2;
import app.functions.ZeroArgAction;
import app.core.Unit;

/**
 * Passes all captured arguments to MediaScreensKt.MainScreen. That call takes three separate flag
 * words.
 */
public final class ComposeDetailLambda implements SuspendFunction2 {
    public final String title;
    public final List items;
    public final String subtitle;
    public final ContentType category;
    public final String imageUrl;
    public final boolean expanded;
    public final String summary;
    public final int count;
    public final List tags;
    public final List actions;
    public final boolean selectable;
    public final boolean pinned;
    public final OneArgFunction onSelect;
    public final PosterCache owner;
    public final Bitmap thumbnail;
    public final String caption;
    public final int position;
    public final OneArgFunction onBind;
    public final OneArgFunction onUnbind;
    public final OneArgFunction onRecycle;
    public final ZeroArgAction onEmpty;
    public final SuspendFunction2 headerView;
    public final SuspendFunction2 footerView;
    public final SuspendFunction2 emptyView;
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;

    /**
     * Twenty-seven positional arguments, many of the same type: five String, three List, four
     * OneArgFunction, three SuspendFunction2 and three int. Reordering any same-typed pair
     * compiles, but it silently sends the wrong value.
     */
    public ComposeDetailLambda(String title, List items, String subtitle, ContentType category, String imageUrl, boolean expanded, String summary, int count, List tags, List actions, boolean selectable, boolean pinned, OneArgFunction onSelect, PosterCache owner, Bitmap thumbnail, String caption, int position, OneArgFunction onBind, OneArgFunction onUnbind, OneArgFunction onRecycle, ZeroArgAction onEmpty, SuspendFunction2 headerView, SuspendFunction2 footerView, SuspendFunction2 emptyView, int flagsA, int flagsB, int flagsC) {
        this.title = title;
        this.items = items;
        this.subtitle = subtitle;
        this.category = category;
        this.imageUrl = imageUrl;
        this.expanded = expanded;
        this.summary = summary;
        this.count = count;
        this.tags = tags;
        this.actions = actions;
        this.selectable = selectable;
        this.pinned = pinned;
        this.onSelect = onSelect;
        this.owner = owner;
        this.thumbnail = thumbnail;
        this.caption = caption;
        this.position = position;
        this.onBind = onBind;
        this.onUnbind = onUnbind;
        this.onRecycle = onRecycle;
        this.onEmpty = onEmpty;
        this.headerView = headerView;
        this.footerView = footerView;
        this.emptyView = emptyView;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
        this.flagsC = flagsC;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // Only flagsA gets the low bit set; flagsB and flagsC are converted as given.
        int updateChangedFlags = ComposeHelpers.updateChangedFlags(this.flagsA | 1);
        int updateChangedFlags2 = ComposeHelpers.updateChangedFlags(this.flagsB);
        int updateChangedFlags3 = ComposeHelpers.updateChangedFlags(this.flagsC);
        // This alias still holds the flagsB result. It goes in the second flag slot, before
        // flagsC's result.
        final int updateChangedFlags4 = updateChangedFlags2;
        // Flag order must stay A, B, C to match MainScreen's last three parameters.
        MediaScreensKt.MainScreen(title, items, subtitle, category, imageUrl, expanded, summary, count, tags, actions, selectable, pinned, onSelect, owner, thumbnail, caption, position, onBind, onUnbind, onRecycle, onEmpty, headerView, footerView, emptyView, composer2, updateChangedFlags, updateChangedFlags4, updateChangedFlags3);
        return Unit.INSTANCE;
    }
}
