/*
 * Controller that names the side by colour in prompts and in the win banner. It allows actions
 * only in the ACTION phase. clearPending commits a pending setup move into history instead of
 * dropping it, and recording stats unlocks the local-game achievement.
 */
package app.game;

import app.core.GameScreen;
import app.core.PlatformStats;
import app.platform.Achievement;
import game.side.Side;

public final class LocalGameController extends GameController {

    public boolean hasWon = false;

    public LocalGameController(GameScreen screen) {
        super(screen);
    }

    @Override
    public final boolean allowsAction(GameState state) {
        return state.phase == GamePhase.ACTION;
    }

    /**
     * lastMove holds the placement that tryMove made in SETUP; here it is added to history before
     * being cleared, and nothing happens when none is pending.
     */
    @Override
    public final void clearPending() {
        if (lastMove != null) {
            this.history.add(lastMove);
            this.lastMove = null;
        }
    }

    @Override
    public final void recordStats(PlatformStats stats) {
        stats.unlockAchievement(Achievement.LOCAL_GAME);
    }

    @Override
    public final String promptKey(GameState state, app.animation.Piece animation) {
        // While a piece animation plays, the prompt describes the board from before that
        // animation, so the colour and phase match what is shown.
        if (animation != null) {
            state = animation.previousBoard;
        }

        String colour;
        if (state.turn == Side.BLACK) {
            colour = "COLOUR_BLACK";
        } else {
            colour = "COLOUR_WHITE";
        }

        // The colour name is formatted first and then passed as the single argument to the phase
        // key, for example X_ACTION with the black colour's text.
        String colourName = context.strings.format(colour, new Object[0]);

        String key;
        switch (state.phase) {
            case SETUP:
                key = "X_PLACEMENT";
                break;
            case SWITCH:
                key = "X_SWITCH";
                break;
            case ACTION:
                key = "X_ACTION";
                break;
            case WIN:
                key = "X_WINS";
                break;
            case DRAW:
                key = "DRAW";
                break;
            default:
                key = "ERROR";
        }

        Object[] args = new Object[]{colourName};
        return context.strings.format(key, args);
    }

    @Override
    public final String outcomeText(GameState state) {
        // In a WIN state the side to move is taken as the winner. Its colour is upper-cased with
        // the screen's locale and inserted into X_WINS_CAPS.
        if (state.phase == GamePhase.WIN) {
            String colour;
            if (state.turn == Side.WHITE) {
                colour = "COLOUR_WHITE";
            } else {
                colour = "COLOUR_BLACK";
            }

            Object[] noArgs = new Object[0];

            Object[] args = new Object[]{context.strings.format(colour, noArgs).toUpperCase(context.locale)};
            return context.strings.format("X_WINS_CAPS", args);
        } else {
            return super.outcomeText(state);
        }
    }
}
