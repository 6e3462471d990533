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

    public SenderThread(CrossbowClient crossbowClient) {
        super("CrossbowSender");
        this.client = crossbowClient;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        while (true) {
            CrossbowClient crossbowClient = this.client;
            // running is checked once per pass, so clearing it stops the thread after the current
            // pass.
            if (crossbowClient.running) {
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    // An empty frame every five seconds keeps the connection alive.
                    if (currentTimeMillis - crossbowClient.lastSendTime > 5000) {
                        crossbowClient.lastSendTime = currentTimeMillis;
                        ByteBuffer allocate = ByteBuffer.allocate(2);
                        allocate.putShort((short) 0);
                        crossbowClient.socket.getOutputStream().write(allocate.array());
                    }
                    // At most one message goes out per 10 ms pass. Message sends do not update
                    // lastSendTime, so keep-alives continue during traffic.
                    if (!crossbowClient.outbox.isEmpty()) {
                        CrossbowClient crossbowClient2 = this.client;
                        Message poll = crossbowClient2.outbox.poll();
                        // Each frame is a two-byte length prefix plus the payload. A 300-byte
                        // message gives a 302-byte buffer with prefix 0x012C. Payloads must stay
                        // within 32767 bytes because readMessage reads the prefix as signed.
                        ByteBuffer allocate2 = ByteBuffer.allocate(poll.getSerializedSize() + 2);
                        allocate2.putShort((short) poll.getSerializedSize());
                        allocate2.put(poll.toByteArray());
                        crossbowClient2.socket.getOutputStream().write(allocate2.array());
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
                        Services.logger.warn("Crossbow", "IOException in sending message: " + e.getMessage());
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
