/*
 * Opens the shop when the coin banner is clicked: plays the click sound, switches to a ShopScreen
 * built with 2, and marks the event handled.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class PlayClickListener extends ClickListener {
    public final GameScreen game;

    public PlayClickListener(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        this.game.sounds.playClick();
        this.game.changeState(new ShopScreen(this.game, 2));
        event.handled = true;
    }
}
