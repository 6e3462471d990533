/*
 * Toggles debug aids on one screen by key code. Three codes each flip debug drawing on the board,
 * backdrop or dialog stage, and one flips the visibility of the top and bottom borders. Another
 * sets the platform's requested match id to zero and then has the game apply its pending request.
 * GameScreen attaches this listener to the backdrop root only when the platform runs in debug
 * mode. Any other code returns false, so the event stays unhandled.
 */
package screens;

import app.core.LocaleHandler;
import app.core.PlatformBase;
import scene.Actor;
import scene.InputListener;
import scene.Stage;

public final class DebugKeyHandler extends InputListener {

    public final GameScreen screen;
    public final app.core.GameScreen game;

    public DebugKeyHandler(app.core.GameScreen game, GameScreen screen) {
        this.screen = screen;
        this.game = game;
    }

    @Override
    public boolean keyDown(int keycode) {
        Stage dialogStage, boardStage, backdropStage;
        switch (keycode) {
            case 131:
                boardStage = screen.boardStage;
                boardStage.setDebug(!boardStage.debug);
                return true;
            case 132:
                backdropStage = screen.backdropStage;
                backdropStage.setDebug(!backdropStage.debug);
                return true;
            case 133:
                dialogStage = this.screen.dialogStage;
                dialogStage.setDebug(!dialogStage.debug);
                return true;
            case 135:
                screen.topBorder.visible
                        = !screen.topBorder.visible;
                Actor bottomBorder = screen.bottomBorder;
                // The bottom border exists only on screens built with a scroll pane, so it can be
                // null here.
                if (bottomBorder != null)
                    bottomBorder.visible
                            = !bottomBorder.visible;
                return true;
            case 136:
                LocaleHandler context = game.platform;
                ((PlatformBase) context).requestedMatchId = 0L;
                game.applyPendingRequest();
                return true;
            default:
                return false;
        }
    }

}
