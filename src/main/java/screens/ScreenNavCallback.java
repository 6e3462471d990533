package screens;

import app.core.GameScreen;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;

/**
 * Shared dialog callback. Action 0 opens registration and any other value opens login.
 */
public final class ScreenNavCallback implements BaseScreen.ScreenCallback {
    public final int action;
    public final GameScreen game;

    public ScreenNavCallback(GameScreen game, int action) {
        this.action = action;
        this.game = game;
    }

    @Override
    public void run(Object x0) {
        int action = this.action;
        ConfirmScreen dialog = (ConfirmScreen) x0;
        switch (action) {
            case 0:
                GameScreen game = this.game;
                game.changeState(new RegistrationScreen(game));
                return;
            default:
                GameScreen game2 = this.game;
                // Only the login branch flushes the timer before changing state.
                game2.sounds.playClick();
                game2.changeState(new LoginScreen(game2));
                return;
        }
    }
}
