// Stand-in for a canvas, the display device in a meeting room (a device is not rebuilt here): a
// TCP server on this machine that answers the app's screen-share handshake on the control port and
// takes the encoded video the app streams to it.
package memo.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicLong;

public class CanvasDevice {

    public static final int CONTROL_PORT = 8896;
    public static final int VIDEO_PORT = 8897;
    static final int DEVICE_ANDROID = 10, STOP_CANVAS = 2;
    /** Replies, little-endian: 1 is free, 0 busy. */
    static final byte[] AVAILABLE = {1, 0, 0, 0}, BUSY = {0, 0, 0, 0};

    private ServerSocket control;
    private ServerSocket video;
    private Socket holder;
    /** Video connections, and the encoded bytes and buffers received on them. */
    public final AtomicLong videoConnections = new AtomicLong(), videoBytes = new AtomicLong(), videoFrames = new AtomicLong();

    public CanvasDevice start() throws IOException {
        control = listen(CONTROL_PORT);
        video = listen(VIDEO_PORT);
        accept(control, true);
        accept(video, false);
        return this;
    }

    private static ServerSocket listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        return socket;
    }

    private void accept(final ServerSocket server, final boolean isControl) {
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket client = server.accept();
                    Thread session = new Thread(() -> {
                        try {
                            if (isControl) {
                                control(client);
                            } else {
                                receiveVideo(client);
                            }
                        } catch (IOException e) {
                            release(client);
                        }
                    });
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads 4-byte little-endian codes: a hello is answered free or busy, a stop releases. */
    private void control(Socket client) throws IOException {
        DataInputStream input = new DataInputStream(client.getInputStream());
        OutputStream output = client.getOutputStream();
        byte[] code = new byte[4];
        while (true) {
            input.readFully(code);
            int value = ByteBuffer.wrap(code).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if (value == DEVICE_ANDROID) {
                output.write(take(client) ? AVAILABLE : BUSY);
            } else if (value == STOP_CANVAS) {
                synchronized (this) {
                    holder = null;
                }
                // the canvas is free again; whoever stopped it holds it now
                output.write(take(client) ? AVAILABLE : BUSY);
            }
            output.flush();
        }
    }

    private synchronized boolean take(Socket client) {
        if (holder == null || holder.isClosed() || holder == client) {
            holder = client;
            return true;
        }
        return false;
    }

    private synchronized void release(Socket client) {
        if (holder == client) {
            holder = null;
        }
    }

    private void receiveVideo(Socket client) throws IOException {
        videoConnections.incrementAndGet();
        DataInputStream input = new DataInputStream(client.getInputStream());
        while (true) {
            byte[] buffer = new byte[input.readInt()];
            input.readFully(buffer);
            videoBytes.addAndGet(buffer.length);
            videoFrames.incrementAndGet();
        }
    }

    public synchronized boolean isHeld() {
        return holder != null && !holder.isClosed();
    }

    public void stop() throws IOException {
        control.close();
        video.close();
    }
}
