package screens;

import app.core.Game;
import app.scene.InputEvent;
import app.ui.ClickListener;

/**
 * Opens the shop with argument 2 and marks the click handled, which MenuClickListener does not do.
 */
public final class PlayClickListener extends ClickListener {
    public final Game game;

    public PlayClickListener(Game game) {
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        this.game.timer.onNavigate();
        this.game.changeState(new ShopScreen(this.game, 2));
        event.handled = true;
    }
}
