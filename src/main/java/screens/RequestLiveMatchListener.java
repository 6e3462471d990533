/*
 * Click handler that logs a requestNewLiveMatch event and then calls requestMatch(3) on the online
 * session.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class RequestLiveMatchListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public RequestLiveMatchListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        // Clicks are ignored, with no sound, unless the lobby's state is 7; the ranked and
        // unranked listeners use the same guard.
        if (lobby.state != 7) {
            return;
        }
        game.sounds.playClick();
        game.onlineSession.logEvent("requestNewLiveMatch", null);
        game.onlineSession.requestMatch(3);
    }
}
