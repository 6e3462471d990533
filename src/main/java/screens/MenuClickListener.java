package screens;

import app.core.Game;
import app.scene.InputEvent;
import app.ui.ClickListener;

/**
 * Returns to the main menu; the timer's navigation hook runs before the state change.
 */
public final class MenuClickListener extends ClickListener {
    public final Game game;

    public MenuClickListener(Game game) {
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        this.game.timer.onNavigate();
        this.game.changeState(new MainMenuScreen(this.game));
    }
}
