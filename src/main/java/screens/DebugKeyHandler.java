package screens;

import core.GameInstance;
import core.Platform;
import app.core.PlatformBase;
import scene.Actor;
import scene.InputAdapter;
import scene.Stage;

/**
 * Toggles the debug drawing per stage and the borders' visibility. It is registered only in DEBUG
 * mode.
 */
public final class DebugKeyHandler extends InputAdapter {

    public final GameScreen screen;
    public final GameInstance game;

    public DebugKeyHandler(GameInstance g, GameScreen dialog) {
        this.screen = dialog;
        game = g;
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
                // bottomBorder is null on screens without a scroll bar.
                Actor bottomBorder = screen.bottomBorder;
                if (bottomBorder != null)
                    bottomBorder.visible
                            = !bottomBorder.visible;
                return true;
            case 136:
                GameInstance g = this.game;
                Platform context = g.context;
                ((PlatformBase) context).lastId = 0;
                g.applyPendingRequest();
                return true;
            default:
                return false;
        }
    }

}
