/*
 * Chooses a turn by alpha-beta search and returns it as the selection-level moves the game
 * accepts. computeMoves records the side to move in ownSide, which subclass evaluate methods
 * compare against, so it has to run before alphaBeta scores anything. Each plan from findCombos is
 * scored at its final state, and the best plan is replayed on a fresh copy of the state.
 */
package app.ai;

import action.ActionKinds;

import util.PositionSet;

import app.game.GameState;
import app.game.move.Move;
import game.side.Side;

public abstract class SearchPlayer extends MoveSearch {
    // Playing as...
    public Side ownSide;
    // Score to use as the baseline
    public final int baseScore;
    // Max score to use
    public final int scoreLimit;

    public SearchPlayer(int depth, int baseScore, int scoreLimit) {
        super(depth);
        this.baseScore = baseScore;
        this.scoreLimit = scoreLimit;
    }

    @Override
    public final PositionSet<? extends Move> computeMoves(GameState state) {
        GameState sim = GameState.copy(state);
        ownSide = sim.turn;

        // Get the possible player moves
        PositionSet<PositionSet<Move>> doable = findCombos(sim);
        PositionSet<Move> bestChoice = doable.get(0);
        // A plan must score strictly above both baseScore and the best so far, so ties keep the
        // earlier plan and the first plan is the fallback.
        int bestScore = baseScore;
        for (PositionSet<Move> choice : doable) {
            // Each plan's result is searched as a minimising node, with the window baseScore to
            // scoreLimit.
            int score = alphaBeta(choice.last().afterMoves, depth, false, baseScore, scoreLimit);
            if (score > bestScore) {
                bestChoice = choice;
                bestScore = score;
            }
        }

        // Now return the moves we've selected
        PositionSet<Move> moves = new PositionSet<Move>(bestChoice.size * 2, true);
        sim = GameState.copy(sim);
        for (Move step : bestChoice) {
            // Kinds 2 and 3 select the source square when nothing is selected yet and then the
            // target; kind 4 cancels, kind 5 ends the phase, and any other kind adds nothing.
            switch (ActionKinds.kindOf(step.type)) {
                case 2: case 3:
                    if (sim.selected == null) moves.add(sim.selectOrMove(step.from));
                    moves.add(sim.selectOrMove(step.to));
                    break;
                case 4:
                    moves.add(sim.cancelActions(step.from));
                    break;
                case 5:
                    moves.add(sim.endActionPhase());
                    break;
                default:
                    // Ignore
            }
        }

        return moves;
    }

    /**
     * Fail-hard search: a maximising node returns beta once its best exceeds beta, a minimising
     * node returns alpha once its best falls below alpha, and each node's bestScore narrows the
     * window passed to its children.
     */
    public final int alphaBeta(GameState state, int depthLeft, boolean isMax, int alpha, int beta) {
        if (depthLeft == 0 || state.isOver()) return evaluate(state);
        PositionSet<PositionSet<Move>> doable = findCombos(state);
        int bestScore = isMax ? alpha : beta;
        for (PositionSet<Move> choice : doable) {
            Move resultMove = choice.last();
            int score = alphaBeta(resultMove.afterMoves, depthLeft - 1, !isMax,
                    isMax ? bestScore : alpha,
                    isMax ? beta : bestScore);
            if (isMax) {
                if (score > bestScore) bestScore = score;
                if (bestScore > beta) return beta;
            } else {
                if (score < bestScore) bestScore = score;
                if (bestScore < alpha) return alpha;
            }
        }

        return bestScore;
    }

    public abstract int evaluate(GameState state);
}
