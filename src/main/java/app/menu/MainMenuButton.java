/*
 * Player-menu entry that plays the click sound and then replaces the current state with a new
 * MainMenuScreen. Its banner is the dark "home" frame of ui.atlas with the MAIN_MENU label.
 */
package app.menu;

import app.core.GameScreen;
import engine.TextureAtlas;
import screens.MainMenuScreen;

/**
 * Player-menu entry that leaves the screen for the main menu.
 */
public final class MainMenuButton extends BannerButton {
    public MainMenuButton(GameScreen game) {
        super(game);
    }

    @Override
    public final TextureAtlas.AtlasRegion getBannerRegion() {
        return game.findFrame("ui.atlas", "home");
    }

    @Override
    public final String getBannerLabel() {
        return "MAIN_MENU";
    }

    @Override
    public final boolean isDark() {
        return true;
    }

    @Override
    public final void onBannerTapped() {
        // The click plays before the state changes, so it is heard whatever the new screen does on
        // entry.
        game.sounds.playClicks();
        game.changeState(new MainMenuScreen(game));
    }
}
