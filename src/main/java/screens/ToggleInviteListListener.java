/*
 * Click handler that flips the lobby's invite list between open and closed. It saves the new flag
 * under invite_list_open and swaps the toggle icon. It then updates the list.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class ToggleInviteListListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public ToggleInviteListListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        LobbyScreen lobby = this.lobby;
        boolean newOpen = !lobby.inviteListOpen;
        lobby.inviteListOpen = newOpen;
        game.preferences.putBoolean("invite_list_open", newOpen);
        // The preference is flushed on every click, so the saved flag always matches the lobby's
        // current one.
        game.preferences.flush();
        lobby.inviteListToggle.setDrawable(lobby.inviteListOpen ? lobby.expandedIcon : lobby.collapsedIcon);
        lobby.updateInviteList();
    }
}
