/*
 * Player-menu entry for online screens that plays a click, leaves the online session and then
 * switches to a new LobbyScreen. Its banner is the dark "lobby" frame of ui.atlas with the LOBBY
 * label.
 */
package app.menu;

import app.core.GameScreen;
import engine.TextureAtlas;
import screens.LobbyScreen;

/**
 * Player-menu entry of the online screens (such as the leaderboards and a match) that goes back to
 * the lobby, leaving the match there is one.
 */
public final class OnlineMainMenuButton extends BannerButton {
    public OnlineMainMenuButton(GameScreen game) {
        super(game);
    }

    @Override
    public final TextureAtlas.AtlasRegion getBannerRegion() {
        return game.findFrame("ui.atlas", "lobby");
    }

    @Override
    public final String getBannerLabel() {
        return "LOBBY";
    }

    @Override
    public final boolean isDark() {
        return true;
    }

    @Override
    public final void onBannerTapped() {
        game.sounds.playClicks();
        // The session is left before the lobby is built, so LobbyScreen starts with no match in
        // progress.
        game.onlineSession.leave();
        game.changeState(new LobbyScreen(game));
    }
}
