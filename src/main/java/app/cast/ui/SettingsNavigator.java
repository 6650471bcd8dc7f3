/*
 * Zero-argument action that calls onNavigate. Kind 0 forwards the Metadata currently held in
 * tabState. Any other kind sends a settings RailEntry and then sets tabState to
 * ContentTab.Content.
 */
package app.cast.ui;

import androidx.compose.runtime.MutableState;
import app.background.ContentTab;
import app.background.RailEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import tv.soldefen.plex.model.Metadata;


public final class SettingsNavigator implements Function0 {
    public final int kind;
    public final Function1 onNavigate;
    /**
     * Read as a Metadata for kind 0 but written with a ContentTab for other kinds, so each
     * instance needs a state of the type its kind expects.
     */
    public final MutableState tabState;

    public SettingsNavigator(Function1 action, MutableState activeTabState, int kind) {
        this.kind = kind;
        this.onNavigate = action;
        this.tabState = activeTabState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:

                // A value that is not a Metadata fails this cast before onNavigate is called.
                Metadata metadata = (Metadata) this.tabState.getValue();
                onNavigate.invoke(metadata);
            break;

            default:
                RailEntry item = new RailEntry(
                    "settings", "Paramètres", "", "settings");
                // onNavigate runs before the tab changes, so anything reading tabState inside it
                // still gets the old value.
                onNavigate.invoke(item);

                ContentTab tab = ContentTab.Content;
                tabState.setValue(tab);
                break;
        }

        return Unit.INSTANCE;
    }
}
