/*
 * Shows the pre-match overlay over an empty board while the online match is set up, and passes to
 * the play screen once the match's first state arrives. Each frame it looks through the session's
 * inbox for an in-game STATE message while the session has a current game. The inbox is only read,
 * never drained, so the STATE message is still there for GameScreen2.
 */
package screens;

import app.crossbow.GameData;
import app.game.OnlineGameMode;
import app.screens.MatchScreen;
import com.jallaro.feud.proto.game.GameProto;
import engine.Batch;

/**
 * Screen on which the pre-match overlay (OPPONENT_FOUND, READY, EXIT_READY_CHOICE) is shown until
 * the online match starts: once both seats are READY the server's first state of the match
 * arrives, and the play screen takes over. The overlay's choices come through showDialog.
 */
public final class MatchmakingScreen extends GameScreen {
    public final MatchScreen overlay;

    public MatchmakingScreen(app.core.GameScreen game, GameData gameData) {
        super(game, false);
        // The overlay goes on the dialog stage and is opened in onShow.
        overlay = new MatchScreen(game, this, gameData);
        dialogStage.root.addActor(overlay);
    }

    /** Keeps the game server connection while the match is set up. */
    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void drawContent(Batch batch) {
        super.drawContent(batch);
        // The state stays in the inbox for the play screen
        for (GameProto.Message message : game.onlineSession.inbox) {
            // The switch happens only while this screen is not finished and a current game exists.
            if (!finished && game.onlineSession.currentGame() != null
                    && message.getInGame().getCode() == GameProto.InGame.Code.STATE) {
                game.changeState(new GameScreen2(game, new OnlineGameMode(game)));
            }
        }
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
        overlay.setSkin(headerFont, footerFont);
    }
}
