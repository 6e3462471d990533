/*
 * Click handler that flips the lobby's sectionOpen flag, swaps the toggle icon and updates the
 * section.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class ToggleSectionListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public ToggleSectionListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        LobbyScreen lobby = this.lobby;
        // Unlike the invite and match toggles, this flag is not written to preferences.
        boolean newOpen = !lobby.sectionOpen;
        lobby.sectionOpen = newOpen;
        lobby.sectionToggle.setDrawable(newOpen ? lobby.expandedIcon : lobby.collapsedIcon);
        lobby.updateSection();
    }
}
