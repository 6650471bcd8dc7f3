package app.background;

import android.graphics.Bitmap;

import java.util.List;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Passes all captured arguments to MediaScreensKt.MainScreen. That call takes three separate flag
 * words.
 */
public final class ComposeDetailLambda implements Function2 {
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
    public final Function1 onSelect;
    public final PosterCache owner;
    public final Bitmap thumbnail;
    public final String caption;
    public final int position;
    public final Function1 onBind;
    public final Function1 onUnbind;
    public final Function1 onRecycle;
    public final Function0 onEmpty;
    public final Function2 headerView;
    public final Function2 footerView;
    public final Function2 emptyView;
    public final int flagsA;
    public final int flagsB;
    public final int flagsC;

    /**
     * Twenty-seven positional arguments, many of the same type: five String, three List, four
     * Function1, three Function2 and three int. Reordering any same-typed pair
     * compiles, but it silently sends the wrong value.
     */
    public ComposeDetailLambda(String title, List items, String subtitle, ContentType category, String imageUrl, boolean expanded, String summary, int count, List tags, List actions, boolean selectable, boolean pinned, Function1 onSelect, PosterCache owner, Bitmap thumbnail, String caption, int position, Function1 onBind, Function1 onUnbind, Function1 onRecycle, Function0 onEmpty, Function2 headerView, Function2 footerView, Function2 emptyView, int flagsA, int flagsB, int flagsC) {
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
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flagsB);
        int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flagsC);
        // This alias still holds the flagsB result. It goes in the second flag slot, before
        // flagsC's result.
        final int updateChangedFlags4 = updateChangedFlags2;
        // Flag order must stay A, B, C to match MainScreen's last three parameters.
        MediaScreensKt.MainScreen(title, items, subtitle, category, imageUrl, expanded, summary, count, tags, actions, selectable, pinned, onSelect, owner, thumbnail, caption, position, onBind, onUnbind, onRecycle, onEmpty, headerView, footerView, emptyView, composer2, updateChangedFlags, updateChangedFlags4, updateChangedFlags3);
        return Unit.INSTANCE;
    }
}
