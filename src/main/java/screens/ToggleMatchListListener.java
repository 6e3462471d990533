/*
 * Click handler that flips the lobby's match list between open and closed. It saves the new flag
 * under match_list_open and swaps the toggle icon. It then updates the list.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class ToggleMatchListListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public ToggleMatchListListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        LobbyScreen lobby = this.lobby;
        boolean newOpen = !lobby.matchListOpen;
        lobby.matchListOpen = newOpen;
        game.preferences.putBoolean("match_list_open", newOpen);
        // The preference is flushed on every click, so the saved flag always matches the lobby's
        // current one.
        game.preferences.flush();
        lobby.matchListToggle.setDrawable(lobby.matchListOpen ? lobby.expandedIcon : lobby.collapsedIcon);
        lobby.updateMatchList();
    }
}
