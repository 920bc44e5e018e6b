// Replacement for the B4A runtime, written for this app from its callers: reads a stream on its own thread and raises its data on the main thread.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AsyncStreams {
    private BA ba;
    private String event;
    private InputStream in;
    private OutputStream out;
    private volatile boolean closed;

    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        this.ba = ba;
        this.in = in;
        this.out = out;
        event = eventName.toLowerCase(BA.cul);
        closed = false;
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    byte[] data = Arrays.copyOf(buffer, n);
                    BA.handler.post(() -> ba.raiseEvent(this, event + "_newdata", data));
                }
            } catch (IOException e) {
                BA.handler.post(() -> { if (this.in == in) fail(e); });
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Records the failure for LastException and raises eventName_error, unless the streams were closed. */
    private void fail(IOException e) {
        if (closed) return;
        ba.sharedProcessBA.lastException = e;
        ba.raiseEvent(this, event + "_error");
    }

    public void Write(byte[] data) {
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            fail(e);
        }
    }

    public boolean IsInitialized() { return in != null; }

    /** Closing streams never initialized is harmless. */
    public void Close() throws IOException {
        closed = true;
        if (in == null) return;
        in.close();
        out.close();
    }
}
