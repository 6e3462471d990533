package screens;

import app.crossbow.GameData;
import app.screens.MatchScreen;

/**
 * Screen on which the pre-match overlay (OPPONENT_FOUND, READY, EXIT_READY_CHOICE) is shown until
 * the online match starts. The overlay's choices come through showDialog.
 */
public final class MatchmakingScreen extends GameScreen {
    public final MatchScreen overlay;

    public MatchmakingScreen(app.core.GameScreen game, GameData gameData) {
        super(game, false);
        overlay = new MatchScreen(game, this, gameData);
        dialogStage.root.addActor(overlay);
    }

    /** Keeps the game server connection while the match is set up. */
    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        overlay.rebuildText();
        overlay.animateOpen();
    }

    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        overlay.resize(viewport);
        overlay.setSkin(headerTile, footerTile);
    }
}
