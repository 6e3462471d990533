package app.menu;

import app.core.GameScreen;
import engine.TextureAtlas;
import screens.LobbyScreen;

/**
 * Player-menu entry of the online screens (such as the leaderboards) that goes back to the lobby.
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
        game.timer.playClicks();
        game.changeState(new LobbyScreen(game));
    }
}
