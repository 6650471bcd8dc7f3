/*
 * Publishes a loaded file list to one of two UI states. A non-empty list goes to filesState, and
 * an empty one instead sets emptyState to a message. Modes 0 and 1 use one message, and any other
 * mode uses a different one.
 */
package app.playback;

import java.util.List;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FileListTask implements Function0<Object> {
    public final List files;
    public final MutableState emptyState;
    public final MutableState filesState;
    public final int mode;

    public FileListTask(List files, MutableState emptyState, MutableState filesState, int mode) {
        this.mode = mode;
        this.files = files;
        this.emptyState = emptyState;
        this.filesState = filesState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                List files = this.files;
                // Each call writes only one state. An empty list leaves filesState holding its
                // earlier value, and a non-empty one leaves emptyState untouched.
                if (files.isEmpty()) {
                    this.emptyState.setValue("Aucun fichier lisible");
                } else {
                    this.filesState.setValue(files);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                List files = this.files;
                if (files.isEmpty()) {
                    this.emptyState.setValue("Aucun fichier lisible");
                } else {
                    this.filesState.setValue(files);
                }
                return Unit.INSTANCE;
            }
            default:
                List files = this.files;
                if (files.isEmpty()) {
                    this.emptyState.setValue("Lecture impossible");
                } else {
                    this.filesState.setValue(files);
                }
                return Unit.INSTANCE;
        }
    }
}
