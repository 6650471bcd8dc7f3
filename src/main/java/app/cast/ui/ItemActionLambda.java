package app.cast.ui;

import app.background.PosterCache;
import tv.soldefen.plex.model.RoleItem;

/**
 * Recomposition function that calls drawRoleItem or LabeledButton with updated arguments.
 */
public final class ItemActionLambda implements M3.e_2 {

    public final int kind;
    public final Object item;
    public final Object controller;
    public final boolean flag;
    public final y3.e_2 callback;
    public final int flags;
    public final int index;

    public ItemActionLambda(RoleItem item, int position, PosterCache controller, M3.c_2 listener, boolean isFirst, int flags) {
        this.kind = 0;
        this.item = item;
        this.flags = position;
        this.controller = controller;
        this.callback = listener;
        this.flag = isFirst;
        this.index = flags;
    }

    public ItemActionLambda(String label, r0.r_2 controller, boolean isSelected, M3.a_2 onSelected, int position, int flags) {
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
        a0.n_2 $composer = (a0.n_2) p1;
        ((Integer) p2).getClass();
        switch (kind) {
            case 0: {
                int $changed = a0.b_2.C(this.index | 1);
                PosterCache posterCache = (PosterCache) this.controller;
                M3.c_2 listener = (M3.c_2) this.callback;
                boolean z = this.flag;
                int i = this.flags;
                RoleItem roleItem = (RoleItem) this.item;
                CardComposables.drawRoleItem(roleItem, i, posterCache, listener, z, $composer, $changed);
                return y3.x_2.a;
            }
            default: {
                int $changed = a0.b_2.C(this.flags | 1);
                M3.a_2 onSelected = (M3.a_2) this.callback;
                int i2 = this.index;
                CardComposables.LabeledButton((String) this.item, (r0.r_2) this.controller, this.flag, onSelected, $composer, $changed, i2);
                return y3.x_2.a;
            }
        }
    }
}
