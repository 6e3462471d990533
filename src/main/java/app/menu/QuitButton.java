/*
 * A dark banner button with the quit frame and label. Tapping it plays a click and posts a session
 * task with code 7 to the activity's handler instead of running the task inline.
 */
package app.menu;

import app.core.GameScreen;
import engine.TextureAtlas;
import engine.Services;
import tasks.SessionTask;
import backend.AndroidActivity;

public final class QuitButton extends BannerButton {
    public QuitButton(GameScreen game) {
        super(game);
    }

    @Override
    public final TextureAtlas.AtlasRegion getBannerRegion() {
        return game.findFrame("ui.atlas", "quit");
    }

    @Override
    public final String getBannerLabel() {
        return "QUIT";
    }

    @Override
    public final boolean isDark() {
        return true;
    }

    @Override
    public final void onBannerTapped() {
        game.sounds.playClicks();
        AndroidActivity activity = Services.app;
        activity.handler.post(new SessionTask(activity, 7));
    }
}
