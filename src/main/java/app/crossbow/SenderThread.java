package app.crossbow;

import com.jallaro.feud.proto.game.GameProto.Message;

import java.io.IOException;
import java.nio.ByteBuffer;

import engine.Services;

/**
 * Writes keep-alive frames and queued messages on the client's socket. Stops when running turns
 * false or a write fails.
 */
public final class SenderThread extends Thread {

    public final CrossbowClient client;

    public SenderThread(CrossbowClient client) {
        super("CrossbowSender");
        this.client = client;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        while (true) {
            // running is checked once per pass, so clearing it stops the thread after the current
            // pass.
            if (client.running) {
                try {
                    long now = System.currentTimeMillis();
                    // An empty frame every five seconds keeps the connection alive.
                    if (now - client.lastSendTime > 5000) {
                        client.lastSendTime = now;
                        ByteBuffer keepAlive = ByteBuffer.allocate(2);
                        keepAlive.putShort((short) 0);
                        client.socket.getOutputStream().write(keepAlive.array());
                    }
                    // At most one message goes out per 10 ms pass. Message sends do not update
                    // lastSendTime, so keep-alives continue during traffic.
                    if (!client.outbox.isEmpty()) {
                        Message message = client.outbox.poll();
                        // Each frame is a two-byte length prefix plus the payload. A 300-byte
                        // message gives a 302-byte buffer with prefix 0x012C. Payloads must stay
                        // within 65535 bytes because readMessage reads the prefix as unsigned.
                        ByteBuffer frame = ByteBuffer.allocate(message.getSerializedSize() + 2);
                        frame.putShort((short) message.getSerializedSize());
                        frame.put(message.toByteArray());
                        client.socket.getOutputStream().write(frame.array());
                    }
                    // Interrupts are swallowed; only running or a write error ends the loop.
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException unused) {
                    }
                } catch (IOException e) {
                    // A write error always ends the thread. The warning is logged only while the
                    // client is meant to be running, so the socket close at shutdown stays quiet.
                    if (this.client.running) {
                        Services.app.warn("Crossbow", "IOException in sending message: " + e.getMessage());
                        return;
                    }
                    return;
                }
            } else {
                return;
            }
        }
    }
}
