package app.background;

import app.layout.SectionSpec;
import app.runtime.ComposeHelpers;
import app.runtime.Composer;
import app.functions.OneArgFunction;
import app.functions.SuspendFunction2;
import app.actions.DismissAction;
import app.core.Unit;

/**
 * Passes the captured arguments to MediaScreensKt.LibrarySection. That call takes two separate
 * flag words.
 */
public final class ComposeHeaderLambda implements SuspendFunction2 {
    public final Shelf host;
    public final OneArgFunction onShow;
    public final PosterCache owner;
    public final OneArgFunction onHide;
    public final SectionSpec spec;
    public final DismissAction style;
    public final String title;
    public final DismissAction subtitle;
    public final boolean visible;
    public final String label;
    public final DismissAction trailing;
    public final SuspendFunction2 content;
    public final int flagsA;
    public final int flagsB;

    /**
     * Many parameters share a type: three DismissAction, two String and two OneArgFunction.
     * Positional mistakes compile silently.
     */
    public ComposeHeaderLambda(Shelf host, OneArgFunction onShow, PosterCache owner, OneArgFunction onHide, SectionSpec spec, DismissAction style, String title, DismissAction subtitle, boolean visible, String label, DismissAction trailing, SuspendFunction2 content, int flagsA, int flagsB) {
        this.host = host;
        this.onShow = onShow;
        this.owner = owner;
        this.onHide = onHide;
        this.spec = spec;
        this.style = style;
        this.title = title;
        this.subtitle = subtitle;
        this.visible = visible;
        this.label = label;
        this.trailing = trailing;
        this.content = content;
        this.flagsA = flagsA;
        this.flagsB = flagsB;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // Only the first flag word gets the low bit set.
        int updateChangedFlags = ComposeHelpers.updateChangedFlags(this.flagsA | 1);
        // The second word is converted unchanged. Setting the low bit here too would alter what
        // LibrarySection receives.
        int updateChangedFlags2 = ComposeHelpers.updateChangedFlags(this.flagsB);
        final int updateChangedFlags3 = updateChangedFlags2;
        MediaScreensKt.LibrarySection(host, onShow, owner, onHide, spec, style, title, subtitle, visible, label, trailing, content, composer2, updateChangedFlags, updateChangedFlags3);
        return Unit.INSTANCE;
    }
}
