/*
 * A dark menu entry with the exit icon; a tap plays the click sound, leaves the online match and
 * switches to a new lobby screen.
 */
package app.menu;

import app.core.GameScreen;
import engine.TextureAtlas;
import screens.LobbyScreen;

/**
 * Player-menu entry of a match or replay reached from the lobby: leaves it (session.leave) for the
 * lobby.
 */
public final class ExitMatchButton extends BannerButton {
    public ExitMatchButton(GameScreen game) {
        super(game);
    }

    @Override
    public final TextureAtlas.AtlasRegion getBannerRegion() {
        return game.findFrame("ui.atlas", "exit");
    }

    @Override
    public final String getBannerLabel() {
        return "EXIT_MATCH";
    }

    @Override
    public final boolean isDark() {
        return true;
    }

    @Override
    public final void onBannerTapped() {
        game.sounds.playClicks();
        // Leaves before the lobby is built, so the server hears of it while the session is still
        // in state 9.
        game.onlineSession.leave();
        game.changeState(new LobbyScreen(game));
    }
}
