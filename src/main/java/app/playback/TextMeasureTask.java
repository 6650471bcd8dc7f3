package app.playback;

import android.os.Trace;

import app.plex.PlexClient;
import tv.soldefen.plex.model.Metadata;
import tv.soldefen.plex.model.ServerEndpoint;

/**
 * Mode 0 reports an item to the server; any other mode measures text on a background thread.
 */
public final class TextMeasureTask implements Runnable {

    public final int mode;
    public final java.lang.Object first;
    public final java.lang.Object second;
    public final java.lang.Object third;
    public final java.lang.Object fourth;
    public final java.lang.Object fifth;

    public TextMeasureTask(java.lang.Object _first, java.lang.Object _second, java.lang.Object _third, java.lang.Object _fourth, java.lang.Object _fifth, int _mode) {
        mode = _mode;
        first = _first;
        second = _second;
        third = _third;
        fourth = _fourth;
        fifth = _fifth;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PlexClient client = (PlexClient) this.first;
                ServerEndpoint endpoint = (ServerEndpoint) this.second;
                Metadata metadata = (Metadata) this.third;
                Object result;
                try {
                    // The false argument is passed through as is. A failure is not rethrown but
                    // reported to SectionRemover as success false.
                    client.scrobble(endpoint, metadata.ratingKey, false);
                    result = y3.x_2.a;
                } catch (Throwable e) {
                    result = z3.w_2.g(e);
                }
                boolean success = !(result instanceof y3.j_2);
                ExecutorHolder.runOnMain(new SectionRemover(success, (a0.Z_2) this.fourth, metadata, (a0.Z_2) this.fifth));
                return;

            default:
                W0.N_2 textStyle = (W0.N_2) this.first;
                i1.m_2 constraints = (i1.m_2) this.second;
                String text = (String) this.third;
                i1.c_2 style = (i1.c_2) this.fourth;
                a1.d_2 measurer2 = (a1.d_2) this.fifth;
                // endSection in the outer finally keeps trace sections balanced even when
                // measuring throws.
                Trace.beginSection("BackgroundTextMeasurement");
                try {
                    k0.f_2 latestStateObserver = k0.l_2.k();
                    k0.b_2 mutableSnapshot = latestStateObserver instanceof k0.b_2 ? (k0.b_2) latestStateObserver : null;
                    k0.b_2 snapshot;
                    // Measuring needs a nested mutable snapshot, which a read-only current
                    // snapshot cannot provide.
                    if (mutableSnapshot == null || (snapshot = mutableSnapshot.D(null, null)) == null) throw new IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot");
                    try {
                        // The nested snapshot is entered here, and the previous one is always
                        // restored in the finally.
                        k0.f_2 previous = snapshot.j();
                        try {
                            W0.N_2 node = W0.E_2.h(textStyle, constraints);
                            z3.s_2 emptyList = z3.s_2.l;
                            // The layout is built and measured only for its side effects; the
                            // object is then dropped.
                            e1.d_2 layout = new e1.d_2(text, node, emptyList, emptyList, measurer2, style);
                            layout.d();
                        } finally {
                            k0.f_2.q(previous);
                        }
                    } catch (Throwable e) {
                        // The snapshot is disposed on failure; on success it is applied first.
                        snapshot.c();
                        throw e;
                    }
                    snapshot.w().d();
                    snapshot.c();
                } finally {
                    Trace.endSection();

                }
        }
    }
}
