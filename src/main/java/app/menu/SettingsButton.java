/*
 * A dark banner button that plays a click and switches the game to a new settings screen.
 */
package app.menu;

import app.core.GameScreen;
import engine.TextureAtlas;
import screens.SettingsScreen;

public final class SettingsButton extends BannerButton {
    public SettingsButton(GameScreen game) {
        super(game);
    }

    @Override
    public final TextureAtlas.AtlasRegion getBannerRegion() {
        return game.findFrame("ui.atlas", "settings");
    }

    @Override
    public final String getBannerLabel() {
        return "SETTINGS";
    }

    @Override
    public final boolean isDark() {
        return true;
    }

    @Override
    public final void onBannerTapped() {
        game.sounds.playClicks();
        game.changeState(new SettingsScreen(game));
    }
}
