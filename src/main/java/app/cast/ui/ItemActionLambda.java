/*
 * Restarts one of two composable calls with values captured at construction. The first constructor
 * sets kind 0 and replays CardComposables.drawRoleItem for a RoleItem. The second sets kind 1 and
 * replays CardComposables.LabeledButton for a text label. Both kinds share the same generic
 * fields, so item, controller, flag and callback hold differently typed values per kind, and
 * invoke casts them back.
 */
package app.cast.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;
import app.background.PosterCache;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import tv.soldefen.plex.model.RoleItem;

/**
 * Recomposition function that calls drawRoleItem or LabeledButton with updated arguments.
 */
public final class ItemActionLambda implements Function2 {

    /**
     * Set to 0 by the RoleItem constructor and to 1 by the label constructor. invoke treats every
     * non-zero kind as the label case.
     */
    public final int kind;
    public final Object item;
    public final Object controller;
    public final boolean flag;
    public final Function callback;
    /**
     * Both constructors store their position argument here.
     */
    public final int flags;
    /**
     * Both constructors store their flags argument here.
     */
    public final int index;

    /**
     * Keeps position in flags and the flags argument in index. The kind 0 branch of invoke reads
     * them back in that arrangement.
     */
    public ItemActionLambda(RoleItem item, int position, PosterCache controller, Function1 listener, boolean isFirst, int flags) {
        this.kind = 0;
        this.item = item;
        this.flags = position;
        this.controller = controller;
        this.callback = listener;
        this.flag = isFirst;
        this.index = flags;
    }

    public ItemActionLambda(String label, FocusRequester controller, boolean isSelected, Function0 onSelected, int position, int flags) {
        this.kind = 1;
        this.item = label;
        this.controller = controller;
        this.flag = isSelected;
        this.callback = onSelected;
        this.flags = position;
        this.index = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        Composer $composer = (Composer) p1;
        switch (kind) {
            case 0: {
                // For kind 0, the mask comes from index with bit 0 ORed in, and flags is passed as
                // the position.
                int $changed = RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
                PosterCache posterCache = (PosterCache) this.controller;
                Function1 listener = (Function1) this.callback;
                boolean z = this.flag;
                int i = this.flags;
                RoleItem roleItem = (RoleItem) this.item;
                CardComposables.drawRoleItem(roleItem, i, posterCache, listener, z, $composer, $changed);
                return Unit.INSTANCE;
            }
            default: {
                // For kind 1, the value turned into the changed mask is flags, which holds the
                // constructor's position argument. index is passed as LabeledButton's last
                // argument.
                int $changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                Function0 onSelected = (Function0) this.callback;
                int i2 = this.index;
                CardComposables.LabeledButton((String) this.item, (FocusRequester) this.controller, this.flag, onSelected, $composer, $changed, i2);
                return Unit.INSTANCE;
            }
        }
    }
}
