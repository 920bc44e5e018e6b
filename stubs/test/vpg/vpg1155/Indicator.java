// Stand-in for the on-board weighing indicator, a device that can't be had here. It is paired through Robolectric's
// Bluetooth shadows, sits at the far end of the app's socket and answers each request from its own state.
package vpg.vpg1155;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Indicator {
    public static final String NAME = "TRUCK 07", ADDRESS = "00:11:22:33:44:55";
    /** GROSS, NET, LOAD, AXLE1..AXLE4 in kg. */
    public final int[] weights = {25480, 14260, 11220, 6100, 6420, 6480, 6480};
    private final int[] zero = new int[7];
    /** The command byte of each request received. */
    public final BlockingQueue<Character> requests = new LinkedBlockingQueue<>();
    /** While silent it reads the requests and answers none. */
    public volatile boolean silent;
    private final BluetoothDevice device;
    private volatile Thread server;

    public Indicator() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        serve();
    }

    /** Answers on a new socket: Robolectric hands every connect one shared socket, which stays closed once the app closed it. */
    public void serve() throws IOException {
        silent = false;
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        Thread t = new Thread(() -> answer(new DataInputStream(socket.getOutputStreamSink()), socket.getInputStreamFeeder()));
        t.setDaemon(true);
        server = t;
        t.start();
    }

    /** Stops answering and lets its thread end with its end of the stream open, so the app's next read fails. */
    public void breakDown() {
        server = null;
    }

    private void answer(DataInputStream in, OutputStream out) {
        byte[] request = new byte[6];
        try {
            while (true) {
                in.readFully(request);
                if (server != Thread.currentThread())
                    return;
                char command = (char) request[4];
                requests.add(command);
                if (silent || request[5] != 13)
                    continue;
                if (command == 'Z')
                    System.arraycopy(weights, 0, zero, 0, 7);
                out.write(frame(command == 'Z' || command == 'P' ? command : ' ').getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the app closed its end
        }
    }

    /** NUL NUL ':' then the seven weights from the zero in 6 characters each, 6 spaces, the name, the status, a space, CR LF. */
    public String frame(char status) {
        StringBuilder f = new StringBuilder("\0\0:");
        for (int i = 0; i < 7; i++)
            f.append(String.format("%6d", weights[i] - zero[i]));
        return f.append("      ").append(NAME).append(status).append(" \r\n").toString();
    }
}
