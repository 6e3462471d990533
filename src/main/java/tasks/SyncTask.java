/*
 * Registers the device's push token for the account. It first waits briefly for the token to
 * arrive, and it registers only when the session has a ticket and a token exists.
 */
package tasks;

import app.core.GameScreen;
import app.core.LauncherPlatform;
import app.crossbow.GameSession;
import engine.Services;

/**
 * Sync work of the online account, submitted by the main menu after the start-up login: the device's
 * push token is registered for the account.
 */
public final class SyncTask implements Runnable {

    public final GameScreen game;

    public SyncTask(GameScreen game) {
        this.game = game;
    }

    @Override
    public void run() {
        GameSession session = game.onlineSession;
        LauncherPlatform platform = (LauncherPlatform) session.platform;
        // The token may still be on its way when the first main menu is built at start-up.
        for (int wait = 0; wait < 50 && platform.fcmToken == null; wait++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the task without registering.
                return;
            }
        }
        // Without a session ticket the account is not logged in, so nothing is sent.
        if (session.api.sessionTicket != null && platform.fcmToken != null) {
            try {
                session.api.registerPushNotifications();
            } catch (Exception e) {
                Services.app.error("Networker", "Failed to register for push notifications", e);
            }
        }
    }
}
