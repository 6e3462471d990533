/*
 * Click handler that plays the click sound and shows LOGIN_MENU_DIALOG with no first task. Its
 * ScreenNavCallback with action 1 takes the default branch and switches to LoginScreen.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class LoginMenuListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public LoginMenuListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        ScreenNavCallback callback = new ScreenNavCallback(game, 1);
        lobby.showDialog("LOGIN_MENU_DIALOG", null, callback);
    }
}
