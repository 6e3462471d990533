package tasks;

import app.core.GameScreen;

/**
 * Sync work of the online account, submitted by the main menu. Its online part comes with the
 * online session.
 */
public final class SyncTask implements Runnable {

    public final GameScreen game;

    public SyncTask(GameScreen game) {
        this.game = game;
    }

    @Override
    public void run() {
    }
}
