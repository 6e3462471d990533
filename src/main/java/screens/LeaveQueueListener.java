/*
 * Click handler that plays the click sound and turns off accepting on the online session, leaving
 * the event unhandled.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class LeaveQueueListener extends ClickListener {
    public final GameScreen game;

    public LeaveQueueListener(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        game.onlineSession.setAccepting(false);
    }
}
