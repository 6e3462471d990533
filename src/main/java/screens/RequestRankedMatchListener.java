/*
 * Click handler that logs a requestNewRankedMatch event and then calls requestMatch(1) on the
 * online session.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class RequestRankedMatchListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public RequestRankedMatchListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        // Clicks are ignored, with no sound, unless the lobby's state is 7, as in the live and
        // unranked listeners.
        if (lobby.state != 7) {
            return;
        }
        game.sounds.playClick();
        game.onlineSession.logEvent("requestNewRankedMatch", null);
        game.onlineSession.requestMatch(1);
    }
}
