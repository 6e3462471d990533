/*
 * Dialog callback that leaves the current screen according to its action code: 0 opens
 * RegistrationScreen, and any other value opens LoginScreen.
 */
package screens;

import app.core.GameScreen;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;

public final class ScreenNavCallback implements BaseScreen.ScreenCallback {
    public final int action;
    public final GameScreen game;

    public ScreenNavCallback(GameScreen game, int action) {
        this.action = action;
        this.game = game;
    }

    @Override
    public void run(Object target) {
        int action = this.action;
        // The cast throws ClassCastException for any target that is not a ConfirmScreen, before
        // either branch runs.
        ConfirmScreen dialog = (ConfirmScreen) target;
        switch (action) {
            case 0:
                game.changeState(new RegistrationScreen(game));
                return;
            default:
                // Only the login branch plays the click before changing state.
                game.sounds.playClick();
                game.changeState(new LoginScreen(game));
                return;
        }
    }
}
