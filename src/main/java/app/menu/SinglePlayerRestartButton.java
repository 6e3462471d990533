/*
 * A restart banner that keeps the AI player from the finished single-player mode. On a tap it
 * builds a new mode around that same player, starts a new game screen with it and logs the
 * restart.
 */
package app.menu;

import app.core.GameScreen;
import app.game.LocalGameMode;
import app.ai.SearchPlayer;
import screens.GameScreen2;

public final class SinglePlayerRestartButton extends RestartButton {
    /**
     * Taken from the mode passed to the constructor and reused by every restart from this button.
     */
    public final SearchPlayer player;

    public SinglePlayerRestartButton(GameScreen game, LocalGameMode mode) {
        super(game);
        player = mode.player;
    }

    @Override
    public final void onBannerTapped() {
        game.sounds.playClicks();
        LocalGameMode mode = new LocalGameMode(game, player);
        // Link the saved player back to the new game mode
        player.game = mode;
        game.changeState(new GameScreen2(game, mode));
        game.onlineSession.logEvent("restartSinglePlayerGame", null);
    }
}
