package screens;

import app.core.GameScreen;
import app.stage.InputEvent;
import app.ui.ClickListener;

public final class BackClickListener extends ClickListener {
    public final GameScreen game;

    public BackClickListener(GameScreen gameState) {
        game = gameState;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The timer is reset before leaving for the main menu.
        game.timer.reset();
        game.changeState(new MainMenuScreen(game));
    }
}
