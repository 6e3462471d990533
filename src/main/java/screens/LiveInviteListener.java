/*
 * Click handler that opens ShopScreen with argument 1 when the online session is linked. Otherwise
 * it shows the SHOP_NOT_REGISTERED dialog, whose ScreenNavCallback with action 0 leads to
 * RegistrationScreen.
 */
package screens;

import app.menu.MenuAction;
import app.core.GameScreen;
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
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        // The event is marked handled before the branch, so both paths stop it.
        event.handled = true;
        if (game.onlineSession.linked) {
            game.changeState(new ShopScreen(game, 1));
        } else {
            MenuAction retryTask = new MenuAction(9);
            ScreenNavCallback callback = new ScreenNavCallback(game, 0);
            lobby.showDialog("SHOP_NOT_REGISTERED", retryTask, callback);
        }
    }
}
