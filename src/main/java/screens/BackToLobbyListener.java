/*
 * Click handler that plays the click sound, replaces the current state with a new LobbyScreen and
 * marks the event handled so it goes no further.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class BackToLobbyListener extends ClickListener {
    public final GameScreen game;

    public BackToLobbyListener(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        game.changeState(new LobbyScreen(game));
        event.handled = true;
    }
}
