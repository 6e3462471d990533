/*
 * A restart banner whose stored mode chooses what to restart. Each restart plays a click, switches
 * the game to a new screen and logs a named event on the online session.
 */
package app.menu;

import app.core.GameScreen;
import app.game.LocalGameController;
import screens.GameScreen2;
import screens.TutorialScreen;

public final class RestartModeButton extends RestartButton {
    public final int mode;

    public RestartModeButton(GameScreen game, int mode) {
        super(game);
        this.mode = mode;
    }

    @Override
    public final void onBannerTapped() {
        // Mode 0 starts a fresh local game with a new controller; every other mode value restarts
        // the tutorial.
        switch (mode) {
            case 0:
                game.sounds.playClicks();
                game.changeState(new GameScreen2(game, new LocalGameController(game)));
                game.onlineSession.logEvent("restartLocalGame", null);
                break;
            default:
                game.sounds.playClicks();
                game.changeState(new TutorialScreen(game));
                game.onlineSession.logEvent("restartTutorial", null);
            break;
        }
    }
}
