package app.ai;

import task.MoveTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import util.PositionSet;

import app.game.GameState;
import app.game.GamePhase;
import app.game.LocalGameMode;
import app.game.move.Move;
import app.game.piece.Board;
import app.game.piece.Piece;
import app.game.piece.PieceFactory.PieceType;
import app.game.piece.Position;

import com.badlogic.gdx.math.MathUtils;

import engine.Services;

/**
 * Base for the AI players. It lists candidate turns as move plans and runs the search on its own
 * thread.
 */
public abstract class MoveSearch {
    // Per piece type base values that the evaluators scale their weights by
    public static final Map<PieceType, Integer> pieceValues;
    static {
        Map<PieceType, Integer> values = new HashMap<>();
        values.put(PieceType.KING, 4);
        values.put(PieceType.MEDIC, 3);
        values.put(PieceType.SHIELD, 4);
        values.put(PieceType.WIZARD, 3);
        values.put(PieceType.KNIGHT, 6);
        values.put(PieceType.ARCHER, 6);
        pieceValues = Collections.unmodifiableMap(values);
    }

    // The level or depth of the search tree
    public final int depth;
    // The game whose hint text gets set
    public LocalGameMode game;

    public MoveSearch(int depth) { this.depth = depth; }

    public abstract PositionSet<? extends Move> computeMoves(GameState state);

    // Combines a bunch of player-facing steps into a single action
    public static PositionSet<Move> extendLine(GameState state, PositionSet<Move> steps) {
        // The steps are replayed on a copy, so the caller's state is never changed.
        PositionSet<Move> action = new PositionSet<Move>(steps.size, true);
        GameState sim = GameState.copy(state);

        for (Move step : steps) {
            int type = step.type;
            if (type == Move.ACTION_COMPLETE || type == Move.SKIP) {
                // Cancelling or skipping ends the line
                if (type == Move.ACTION_COMPLETE) {
                    sim.cancelActions(step.from);
                } else {
                    sim.endActionPhase();
                }

                step.afterMoves = GameState.copy(sim);
                action.add(step);
                return action;
            }

            sim.applyMove(step.from, step.to);
            action.add(step);
            // Steps after the game ends are dropped. The last step added still receives the final
            // state.
            if (sim.isOver()) break;
        }

        // Record the resulting state
        action.last().afterMoves = sim;
        return action;
    }

    // Plans out each movement (action) phase as a list of plans that we can
    // change the result of a turn
    public static PositionSet<PositionSet<Move>> findCombos(GameState state) {
        // Build the list of the single actions we can do
        PositionSet<Move> actions = new PositionSet<Move>(32, false);
        Board board = state.board;
        for (int i = 0; i < board.pieces.length; i++) {
            for (int j = 0; j < board.columns(); j++) {
                Position pos = Position.of(i, j);
                if (!state.isMovablePiece(pos)) continue;
                for (Position target : state.computeLegalMoves(pos)) {
                    // The reverse move is built only to test for a duplicate. The forward move is
                    // the one stored.
                    Move reverse = new Move(Move.SWITCH, false, target, pos, null, null);
                    // Skip moves whose reverse is already listed
                    if (!actions.contains(reverse, false)) {
                        actions.add(new Move(Move.SWITCH, false, pos, target, null, null));
                    }
                }
            }
        }

        // Sized for about two plans per action.
        PositionSet<PositionSet<Move>> plans = new PositionSet<PositionSet<Move>>(actions.size * 2, true);

        for (Move action : actions) {
            PositionSet<Move> seq = new PositionSet<Move>(2, true);
            seq.add(action);  // The action

            // Add the variant that skips the rest of the turn
            GameState sim = GameState.copy(state);
            sim.applyMove(action.from, action.to);
            if (sim.isOver()) {
                // The game is over; no need to check the afterwards
                plans.add(extendLine(state, seq));
                continue;
            }
            // This plan ends the action phase right after the action. The loop below adds one plan
            // per follow-up move set.
            seq.add(GameState.copy(sim).endActionPhase());
            plans.add(seq);

            // Figure out what the player can do from this state
            PositionSet<PositionSet<Move>> follows = new PositionSet<PositionSet<Move>>(64, false);
            // From here, board refers to the position after the action.
            board = sim.board;
            for (int i = 0; i < board.pieces.length; i++) {
                for (int j = 0; j < board.columns(); j++) {
                    Position pos = Position.of(i, j);
                    if (!sim.isMovablePiece(pos)) continue;
                    Piece piece = board.pieceAt(pos);
                    PositionSet<PositionSet<Move>> moves = piece.buildMoveSets(board, pos);
                    follows.addAll(moves.items, 0, moves.size);
                }
            }

            // Build out the actual possible moves
            for (PositionSet<Move> next : follows) {
                PositionSet<Move> turn = new PositionSet<Move>(next.size + 1, true);
                turn.add(action);
                turn.addAll(next.items, 0, next.size);
                // Each plan is replayed from the original state, so its last afterMoves reflects
                // the action plus the follow-up moves.
                plans.add(extendLine(state, turn));
            }
        }

        return plans;
    }

    // Computes the move and notifies the dispatch system
    public final void startSearchThread(final GameState state) {
        // Search on a separate thread, then dispatch the result
        final MoveSearch self = this;
        // state is read from this thread while the search runs. It is copied only inside
        // computeMoves and the setup branch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (state.phase == GamePhase.SETUP) {
                    // Randomly pick one of the legal setup positions
                    PositionSet legal = state.legalMoves;
                    int count = legal.size;
                    // With no legal setup positions, square is null and is passed on as null.
                    Position square = (Position) (count == 0 ? null : legal.items[MathUtils.random.nextInt(count)]);
                    GameState sim = GameState.copy(state);

                    // Put together the move sets
                    PositionSet<Move> moves = new PositionSet<Move>(1, false);
                    moves.add(sim.placeStartingPieces(square));
                    // Setup sends a single placement move. Other phases send the full computed
                    // sequence.
                    Services.app.postRunnable(new MoveTask(self, moves, 2, false));
                } else {
                    Services.app.postRunnable(new MoveTask(self, self.computeMoves(state), 2, false));
                }
            }
        }).start();
    }
}
