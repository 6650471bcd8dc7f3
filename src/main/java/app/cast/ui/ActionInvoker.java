/*
 * Wraps a five-argument callback as a zero-argument Function0 that can be stored and fired later.
 * The values sent are whatever the four states hold when it fires, not when it was built. Nothing
 * is written back to the states, so calling the callback is the only side effect.
 */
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
    /**
     * Only 0 gives a true flag; 1 and every other value behave the same.
     */
    public final int kind;
    public final Function5 callback;
    public final MutableState metadataState;
    public final MutableState titleState;
    public final MutableState subtitleState;
    public final MutableState urlState;

    /**
     * The states hold metadata, title, subtitle and URL, in the same order they are later passed to
     * the callback.
     */
    public ActionInvoker(Function5 action, MutableState metadataState, MutableState titleState, MutableState subtitleState, MutableState urlState, int kind) {
        this.kind = kind;
        this.callback = action;

        this.metadataState = metadataState;
        this.titleState = titleState;
        this.subtitleState = subtitleState;
        this.urlState = urlState;
    }

    @Override
    public final Object invoke() {
        // Each branch reads all four states again on every call. A value of the wrong type in any
        // state throws ClassCastException at its cast, before the callback runs.
        switch (kind) {
            case 0:
                Function5 action = this.callback;
                Metadata metadata = (Metadata) this.metadataState.getValue();
                String title = (String) this.titleState.getValue();
                String subtitle = (String) this.subtitleState.getValue();
                String url = (String) this.urlState.getValue();
                Boolean flag = Boolean.TRUE;
                // Example: kind 0 with title "A" sends (metadata, "A", subtitle, url, true).
                action.invoke(metadata, title, subtitle, url, flag);
                break;
            case 1:
                Function5 action2 = this.callback;
                Metadata metadata2 = (Metadata) this.metadataState.getValue();
                String title2 = (String) this.titleState.getValue();
                String subtitle2 = (String) this.subtitleState.getValue();
                String url2 = (String) this.urlState.getValue();
                Boolean flag2 = Boolean.FALSE;
                action2.invoke(metadata2, title2, subtitle2, url2, flag2);
                break;
            // Any kind other than 0 or 1, such as 7, lands here and sends false, exactly as kind 1
            // does.
            default:
                Function5 callback = this.callback;
                Metadata metadata3 = (Metadata) this.metadataState.getValue();
                String title3 = (String) this.titleState.getValue();
                String subtitle3 = (String) this.subtitleState.getValue();
                String url3 = (String) this.urlState.getValue();
                Boolean flag3 = Boolean.FALSE;
                callback.invoke(metadata3, title3, subtitle3, url3, flag3);
                break;
        }
        // Function0 must return a value, so the Kotlin Unit singleton is returned.
        return Unit.INSTANCE;
    }
}
