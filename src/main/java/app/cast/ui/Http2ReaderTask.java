package app.cast.ui;

import java.io.IOException;

import tv.soldefen.plex.model.Metadata;

/**
 * Zero-argument action that passes metadata to a callback, or reads frames from a reader
 * until it is done and reports the outcome.
 */
public final class Http2ReaderTask implements M3.a_2 {

    public final int kind;
    public final Object reader;
    public final Object listener;

    public Http2ReaderTask(M3.c_2 callback, Metadata metadata, int kind) {
        this.kind = kind;
        this.reader = callback;
        this.listener = metadata;
    }

    public Http2ReaderTask(v4.n_2 listener, v4.r_2 reader) {
        this.kind = 4;
        this.listener = listener;
        this.reader = reader;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                ((M3.c_2) this.reader).invoke((Metadata) this.listener);
                return y3.x_2.a;
            case 1:
                ((M3.c_2) this.reader).invoke((Metadata) this.listener);
                return y3.x_2.a;
            case 2:
                ((M3.c_2) this.reader).invoke((Metadata) this.listener);
                return y3.x_2.a;
            case 3:
                ((M3.c_2) this.reader).invoke((Metadata) this.listener);
                return y3.x_2.a;
            default: {
                v4.n_2 listener = (v4.n_2) this.listener;
                v4.r_2 http2Reader = (v4.r_2) this.reader;
                IOException err;
                try {
                    if (!http2Reader.a(true, this)) {
                        throw new IOException("Required SETTINGS preface not received");
                    }
                    while (http2Reader.a(false, this)) {
                    }
                } catch (IOException e) {
                    err = e;
                    listener.a(2, 2, err);
                    p4.b_2.c(http2Reader);
                    return y3.x_2.a;
                } catch (Throwable th) {
                    listener.a(3, 3, null);
                    p4.b_2.c(http2Reader);
                    throw th;
                }
                listener.a(1, 9, null);
                p4.b_2.c(http2Reader);
                return y3.x_2.a;
            }
        }
    }
}
