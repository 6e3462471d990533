/*
 * An abstract dark banner with the restart frame and label. Subclasses supply only what a tap
 * does.
 */
package app.menu;

import app.core.GameScreen;
import engine.TextureAtlas;

public abstract class RestartButton extends BannerButton {
    public RestartButton(GameScreen game) {
        super(game);
    }

    @Override
    public final TextureAtlas.AtlasRegion getBannerRegion() {
        return game.findFrame("ui.atlas", "restart");
    }

    @Override
    public final String getBannerLabel() {
        return "RESTART";
    }

    @Override
    public final boolean isDark() {
        return true;
    }
}
