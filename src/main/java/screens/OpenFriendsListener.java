/*
 * Click handler that plays the click sound and animates open the lobby's friends dialog, without
 * changing state or marking the event handled.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class OpenFriendsListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public OpenFriendsListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        lobby.friendsDialog.animateOpen();
    }
}
