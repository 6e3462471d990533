package screens;

import scene.InputEvent;
import ui.ClickListener;

/**
 * Returns to the main menu; the click plays before the state change.
 */
public final class MenuClickListener extends ClickListener {
    public final app.core.GameScreen game;

    public MenuClickListener(app.core.GameScreen game) {
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        this.game.sounds.playClick();
        this.game.changeState(new MainMenuScreen(this.game));
    }
}
