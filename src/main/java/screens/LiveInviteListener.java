package screens;

import common.ErrorMessage;
import core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class LiveInviteListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public LiveInviteListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void onClick(InputEvent event, float x, float y) {
        GameScreen game = this.game;
        game.timer.flush();
        // Marked handled before branching, so both outcomes consume the click.
        event.handled = true;
        if (game.audioSystem.loggedIn) {
            game.changeState(new PlayFabApi(game, 1));
        } else {
            ErrorMessage retryTask = new ErrorMessage(9);
            ScreenNavCallback callback = new ScreenNavCallback(game, 0);
            lobby.showDialog("SHOP_NOT_REGISTERED", retryTask, callback);
        }
    }
}
