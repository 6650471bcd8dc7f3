package app.background;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;

/**
 * Passes the captured arguments to MediaScreensKt.LibrarySection. That call takes two separate
 * flag words.
 */
public final class ComposeHeaderLambda implements Function2 {
    public final Shelf host;
    public final Function1 onShow;
    public final PosterCache owner;
    public final Function1 onHide;
    public final LazyListState spec;
    public final FocusRequester style;
    public final String title;
    public final FocusRequester subtitle;
    public final boolean visible;
    public final String label;
    public final FocusRequester trailing;
    public final Function2 content;
    public final int flagsA;
    public final int flagsB;

    /**
     * Many parameters share a type: three FocusRequester, two String and two Function1.
     * Positional mistakes compile silently.
     */
    public ComposeHeaderLambda(Shelf host, Function1 onShow, PosterCache owner, Function1 onHide, LazyListState spec, FocusRequester style, String title, FocusRequester subtitle, boolean visible, String label, FocusRequester trailing, Function2 content, int flagsA, int flagsB) {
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
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flagsA | 1);
        // The second word is converted unchanged. Setting the low bit here too would alter what
        // LibrarySection receives.
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flagsB);
        final int updateChangedFlags3 = updateChangedFlags2;
        MediaScreensKt.LibrarySection(host, onShow, owner, onHide, spec, style, title, subtitle, visible, label, trailing, content, composer2, updateChangedFlags, updateChangedFlags3);
        return Unit.INSTANCE;
    }
}
