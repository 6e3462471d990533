/*
 * An animation that keeps showing the state it leads to for its whole time and never covers any
 * position.
 */
package app.animation;

import app.game.GameState;
import app.game.piece.Position;

/**
 * Shows the state it leads to for its whole duration and claims no square. BoardView draws
 * newBoard instead of previousBoard while one runs, so previousBoard may be null (a move that
 * starts a new board).
 */
public final class EndStateAnimation extends Piece {

    public EndStateAnimation(GameState from, GameState to, float time) {
        super(from, to, time);
    }

    @Override
    public final boolean appliesTo(Position position) {
        return false;
    }
}
