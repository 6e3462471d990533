/*
 * Expands a Move into the Piece animations that show it, each built from the move's before and
 * after states, in the order they should play. animate chooses one main animation from the move
 * type and hands ACTION moves to action for the piece-specific one. It then appends end-of-game or
 * turn-over steps; NULL and unknown types return early with a single end-state step.
 */
package app.render;

import app.animation.ArrowAnimation;
import app.animation.BlockPiece;
import app.animation.CrackPiece;
import app.animation.EndStateAnimation;
import app.animation.GlowAnimation;
import app.animation.HealPiece;
import app.animation.HiddenAnimation;
import app.animation.KingSingAnimation;
import app.animation.LandingAnimation;
import app.animation.Piece;
import app.animation.ScheduledPiece;
import app.animation.SolidPiece;
import app.animation.SwitchAnimation;
import app.animation.SwordAnimation;
import app.animation.TeleportAnimation;
import app.core.GameScreen;
import app.game.GameController;
import app.game.GameState;
import app.game.LocalGameController;
import app.game.LocalGameMode;
import app.game.move.Move;
import app.game.piece.PieceFactory.PieceType;
import app.game.piece.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one move of a controller's history into the animations that show it, in the order they
 * play. The move is taken out of the history, so the next call gets the next move.
 */
public final class MoveAnimator {

    /**
     * Rise of the knight's sword before it strikes; the king's song passes its own.
     */
    public static final float KNIGHT_RISE = .3f;

    /**
     * A selection, deselection or finished action glows in or out; a swap, a placement, a skip and
     * each piece kind's action have their own animation. A target left without charges cracks
     * afterwards; in a game of two players on one device the pieces turn over to face the side
     * that moves next; the final board of a game is held for a second; the computer's selections
     * are held for a moment unless the disable_ai_delay setting is on. A move without a state
     * before it (a new board) or one that ends the game from outside (timeout, concession,
     * disconnection, agreed draw) shows the state it leads to: a server's state of an online match
     * that does not end it shows at once.
     */
    public static List<Piece> animate(GameScreen game, Move move, GameController controller) {
        // Removing the move here is what advances the queue: the screen always animates
        // history.get(0), and its isIdle check waits for the history to empty.
        controller.history.removeValue(move, true);
        ArrayList<Piece> steps = new ArrayList<>();
        GameState before = move.beforeMoves;
        GameState after = move.afterMoves;
        switch (move.type) {
            case Move.PLACEMENT:
                steps.add(new LandingAnimation(before, after, move.to));
                break;
            case Move.SWITCH:
                steps.add(new SwitchAnimation(before, after, move.from, move.to));
                break;
            case Move.ACTION:
                steps.add(action(before, after, move.from, move.to));
                // The target is read from the after state; the crack is added only on the
                // transition, e.g. a target exhausted after the action but not before gets a
                // CrackPiece, while one already exhausted before gets none.
                app.game.piece.Piece target = after.board.pieceAt(move.to);
                if (target != null && target.isExhausted() && !before.board.pieceAt(move.to).isExhausted())
                    steps.add(new CrackPiece(before, after, move.to));
                break;
            case Move.ACTION_COMPLETE:
                steps.add(new GlowAnimation(before, after, move.from));
                break;
            case Move.SKIP:
                steps.add(new HiddenAnimation(before, after));
                break;
            case Move.SELECT:
                // Selection and deselection share GlowAnimation, told apart only by the boolean
                // flag (false here, true for DESELECT).
                steps.add(new GlowAnimation(before, after, false));
                // The hold applies only against the computer: the controller is a LocalGameMode
                // and the side that selected is not the player's colour. With disable_ai_delay
                // unset, the default false keeps the pause.
                if (controller instanceof LocalGameMode && before.turn != ((LocalGameMode) controller).colour
                        && !game.preferences.prefs.getBoolean("disable_ai_delay", false))
                    steps.add(new BlockPiece(after, after));
                // Breaking out, unlike NULL and default, lets the end-of-game or turn-over steps
                // below be appended.
                break;
            case Move.DESELECT:
                steps.add(new GlowAnimation(before, after, true));
                break;
            case Move.NULL:
                // A move with no prior state always uses end-state mode 0 and returns at once,
                // skipping the end hold and turn-over steps.
                steps.add(new EndStateAnimation(before, after, 0));
                return steps;
            default:
                // End-causing and other unlisted moves pass 1 to EndStateAnimation when the
                // resulting state is over and 0 otherwise.
                steps.add(new EndStateAnimation(before, after, after.isOver() ? 1 : 0));
                return steps;
        }
        // The end hold is added once, on the move that turns a running game into a finished one;
        // later moves from an already finished state add nothing.
        if (after.isOver()) {
            if (!before.isOver())
                steps.add(new SolidPiece(after));
        } else if (controller instanceof LocalGameController && after.turn != before.turn) {
            // The turn-over step is added only for LocalGameController and only when the side to
            // move changed.
            steps.add(new ScheduledPiece(after));
        }
        // List order is play order; the caller queues these and starts them one at a time.
        return steps;
    }

    /**
     * The action of the piece on from: the king sings, the knight strikes with its sword, the
     * archer shoots, the medic heals and the wizard teleports. A piece without an action of its
     * own holds the board still.
     */
    public static Piece action(GameState before, GameState after, Position from, Position to) {
        // The kind is read from the before state because after the action the piece may have
        // moved, as with the wizard, or changed.
        PieceType kind = before.board.pieceAt(from).getKind();
        // A piece with no kind, like any kind not listed below, gets BlockPiece, which only holds
        // the board.
        if (kind == null) return new BlockPiece(before, after);
        switch (kind) {
            case KING:
                return new KingSingAnimation(before, after, from, to);
            case KNIGHT:
                // Only the sword receives the rise time; the other animations are built without
                // one.
                return new SwordAnimation(before, after, from, to, KNIGHT_RISE);
            case ARCHER:
                return new ArrowAnimation(before, after, from, to);
            case MEDIC:
                return new HealPiece(before, after, from, to);
            case WIZARD:
                return new TeleportAnimation(before, after, from, to);
            default:
                return new BlockPiece(before, after);
        }
    }
}
