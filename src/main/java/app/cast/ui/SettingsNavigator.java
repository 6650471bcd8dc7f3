package app.cast.ui;

import app.background.ContentTab;
import app.background.RailEntry;
import app.compose.MutableState;
import app.core.Unit;
import app.functions.OneArgFunction;
import app.functions.ZeroArgAction;

import tv.soldefen.plex.model.Metadata;

public final class SettingsNavigator implements ZeroArgAction {
    public final int kind;
    public final OneArgFunction onNavigate;
    public final MutableState tabState;

    public SettingsNavigator(OneArgFunction action, MutableState activeTabState, int kind) {
        this.kind = kind;
        this.onNavigate = action;
        this.tabState = activeTabState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:

                // Passes on the state's current value. It must be a Metadata, or the cast throws
                // ClassCastException.
                Metadata metadata = (Metadata) this.tabState.getValue();
                onNavigate.invoke(metadata);
            break;

            default:
                // Navigation runs before the tab switch, so the callback still sees the previous
                // tab value.
                RailEntry item = new RailEntry(
                    "settings", "Paramètres", "", "settings");
                onNavigate.invoke(item);

                ContentTab tab = ContentTab.Content;
                tabState.setValue(tab);
                break;
        }

        return Unit.INSTANCE;
    }
}
