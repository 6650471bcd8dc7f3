package app.cast.ui;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;
import tv.soldefen.plex.model.Metadata;


/**
 * Passes the current values of the four states to the callback, with a flag
 * that is true for kind 0 and false otherwise.
 */
public final class ActionInvoker implements Function0 {
    public final int kind;
    public final Function5 callback;
    public final MutableState metadataState;
    public final MutableState titleState;
    public final MutableState subtitleState;
    public final MutableState urlState;

    /**
     * p1 to p4 are metadata, title, subtitle and URL, in the same order they are later passed to
     * the callback.
     */
    public ActionInvoker(Function5 action, MutableState p1, MutableState p2, MutableState p3, MutableState p4, int kind) {
        this.kind = kind;
        this.callback = action;

        metadataState = p1;
        titleState = p2;
        subtitleState = p3;
        urlState = p4;
    }

    /**
     * All four values are read at call time, so the callback sees the latest state contents. Each
     * value is cast, and a state holding another type throws ClassCastException.
     */
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                Function5 action = this.callback;
                Metadata metadata = (Metadata) this.metadataState.getValue();
                String str = (String) this.titleState.getValue();
                String str2 = (String) this.subtitleState.getValue();
                String str3 = (String) this.urlState.getValue();
                Boolean flag = Boolean.TRUE;
                action.invoke(metadata, str, str2, str3, flag);
                break;
            // Kind 1 and any kind other than 0 behave identically.
            case 1:
                Function5 action2 = this.callback;
                Metadata metadata2 = (Metadata) this.metadataState.getValue();
                String str4 = (String) this.titleState.getValue();
                String str5 = (String) this.subtitleState.getValue();
                String str6 = (String) this.urlState.getValue();
                Boolean flag2 = Boolean.FALSE;
                action2.invoke(metadata2, str4, str5, str6, flag2);
                break;
            default:
                Function5 callback = this.callback;
                Metadata metadata3 = (Metadata) this.metadataState.getValue();
                String str7 = (String) this.titleState.getValue();
                String str8 = (String) this.subtitleState.getValue();
                String str9 = (String) this.urlState.getValue();
                Boolean flag3 = Boolean.FALSE;
                callback.invoke(metadata3, str7, str8, str9, flag3);
                break;
        }
        return Unit.INSTANCE;
    }
}
