package screens;

import app.core.GameScreen;
import action.ActionKinds;
import scene.InputEvent;
import ui.ClickListener;

public final class ModeAction extends ClickListener {
    public final GameScreen game;
    public final int mode;

    public ModeAction(GameScreen game, int mode) {
        this.game = game;
        this.mode = mode;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        // Modes of a nonzero kind go to avatar customisation first. Every other mode returns
        // straight to the lobby.
        if (ActionKinds.kindOf(this.mode) != 0) {
            game.changeState(new AvatarCustomisationScreen(game));
        } else {
            game.changeState(new LobbyScreen(game));
        }
        // The event is marked consumed only after the state has been switched.
        event.handled = true;
    }
}
