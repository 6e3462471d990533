package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

/**
 * Leaves for the leaderboard screen when clicked and marks the click as handled.
 */
public final class OpenLeaderboardListener extends ClickListener {
    public final GameScreen game;

    public OpenLeaderboardListener(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        // The click plays before the state change, as in the other listeners that leave this
        // screen.
        game.sounds.playClick();
        game.changeState(new LeaderboardScreen(game));
        event.handled = true;
    }
}
