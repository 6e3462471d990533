/*
 * Logs the online account in at start-up when the session is in state 1, blocking this worker
 * thread until the connection attempt completes. The sync work that follows it then sees the
 * finished login.
 */
package tasks;

import app.core.GameScreen;
import engine.Services;

/**
 * Start-up work of the online account, submitted by the main menu: the login (device account and
 * game server), waited for, so that the sync work after it finds the session logged in.
 */
public final class StartupTask implements Runnable {

    public final GameScreen game;

    public StartupTask(GameScreen game) {
        this.game = game;
    }

    @Override
    public void run() {
        if (game.onlineSession.state == 1) {
            try {
                // get() waits on this thread; a failed or interrupted login is logged and the task
                // ends.
                game.onlineSession.connect(true).get();
            } catch (Exception e) {
                Services.app.error("Networker", "Start-up login interrupted", e);
            }
        }
    }
}
