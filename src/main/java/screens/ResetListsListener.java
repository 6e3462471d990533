/*
 * Click handler that wipes the lobby's cached invites, matches and old matches along with the four
 * tables built from them. It then refreshes the section and resets the online session.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class ResetListsListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public ResetListsListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        LobbyScreen lobby = this.lobby;
        // Clear cached data
        lobby.invites.clear();
        lobby.matches.clear();
        lobby.oldMatches.clear();
        // Clear the UI tables
        lobby.inviteTable.clearRows();
        lobby.matchTable.clearRows();
        lobby.sectionTable.clearRows();
        lobby.oldMatchTable.clearRows();
        // The old matches' header comes back
        lobby.updateSection();
        // The session reset runs only after every local list and table is already empty.
        game.onlineSession.reset();
    }
}
