package tasks;

import app.core.GameScreen;

/**
 * Start-up work of the online account, submitted by the main menu. Its online part (the login)
 * comes with the online session.
 */
public final class StartupTask implements Runnable {

    public final GameScreen game;

    public StartupTask(GameScreen game) {
        this.game = game;
    }

    @Override
    public void run() {
    }
}
