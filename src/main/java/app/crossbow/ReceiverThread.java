package app.crossbow;

import com.jallaro.feud.proto.game.GameProto.Message;

import java.io.IOException;

import engine.Services;

/**
 * Reads frames and parses each as a Message. Dispatches on this thread until running is false or a
 * read fails; a message that cannot be applied is dropped.
 */
public final class ReceiverThread extends Thread {

    public final CrossbowClient client;

    public ReceiverThread(CrossbowClient client) {
        super("CrossbowReceiver");
        this.client = client;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        while (this.client.running) {
            try {
                Message message = Message.parseFrom(this.client.readMessage());
                CrossbowClient.handleMessage(this.client, message);
            } catch (IOException e) {
                // A read error while running stops the client and sets session state 1. After
                // shutdown has closed the socket, the error just ends the thread.
                if (this.client.running) {
                    Services.app.warn("Crossbow", "IOException in listener: " + e.getMessage());
                    this.client.running = false;
                    this.client.session.state = 1;
                    return;
                }
                return;
            } catch (RuntimeException e) {
                // A message the client cannot apply (such as a DRAW_OFFER or PLAYER_CONNECTED
                // before any NEW_MATCH) is dropped; receiving goes on.
                Services.app.warn("Crossbow", "Message dropped: " + e);
            }
        }
    }
}
