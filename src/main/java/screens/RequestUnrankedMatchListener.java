/*
 * Click handler that logs a requestNewUnrankedMatch event and then calls requestMatch(2) on the
 * online session.
 */
package screens;

import app.core.GameScreen;
import scene.InputEvent;
import ui.ClickListener;

public final class RequestUnrankedMatchListener extends ClickListener {
    public final LobbyScreen lobby;
    public final GameScreen game;

    public RequestUnrankedMatchListener(GameScreen game, LobbyScreen lobby) {
        this.lobby = lobby;
        this.game = game;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        // Clicks are ignored, with no sound, unless the lobby's state is 7, the same guard the
        // live and ranked listeners use.
        if (lobby.state != 7) {
            return;
        }
        game.sounds.playClick();
        game.onlineSession.logEvent("requestNewUnrankedMatch", null);
        game.onlineSession.requestMatch(2);
    }
}
