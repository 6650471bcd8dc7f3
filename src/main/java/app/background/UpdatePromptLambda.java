/*
 * Holds every argument of UpdateComponents.UpdatePrompt so the prompt can be called again with a
 * new composer. The constructor stores the values, and invoke passes them on in one fixed order
 * along with the saved flags.
 */
package app.background;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class UpdatePromptLambda implements Function2 {
    public final String offered;
    public final boolean installing;
    public final float fraction;
    public final String error;
    public final Function0 onInstall;
    public final Function0 onLater;
    public final int flags;

    /**
     * onInstall and onLater share a type and sit next to each other, as do the two Strings. Order
     * matters.
     */
    public UpdatePromptLambda(String offered, boolean installing, float fraction, String error, Function0 onInstall, Function0 onLater, int flags) {
        this.offered = offered;
        this.installing = installing;
        this.fraction = fraction;
        this.error = error;
        this.onInstall = onInstall;
        this.onLater = onLater;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The first argument must be a Composer; any other type makes this cast throw
        // ClassCastException.
        Composer composer2 = (Composer) composer;
        ((Integer) changed).getClass();
        // OR-ing 1 sets the lowest bit of the stored flags before updateChangedFlags converts them
        // for this call, e.g. flags 6 become 7.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        UpdateComponents.UpdatePrompt(offered, installing, fraction, error, onInstall, onLater, composer2, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
