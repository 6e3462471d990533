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
        GameSession session = game.audioSystem;
        if (session.api.sessionTicket != null && ((LauncherPlatform) session.platform).fcmToken != null) {
            try {
                session.api.registerPushNotifications();
            } catch (Exception e) {
                Services.logger.error("Networker", "Failed to register for push notifications", e);
            }
        }
    }
}
