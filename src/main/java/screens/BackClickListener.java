/*
 * Click handler that plays the click sound through the GameScreen it holds, then switches the
 * game's state to a new MainMenuScreen.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class BackClickListener extends ClickListener {
    public final GameScreen game;

    public BackClickListener(GameScreen game) {
        this.game = game;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // The click plays before leaving for the main menu.
        game.sounds.playClick();
        game.changeState(new MainMenuScreen(game));
    }
}
