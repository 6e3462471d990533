/*
 * A .75-second animation whose appliesTo returns false for every square and whose render hooks
 * stay the inherited no-ops.
 */
package app.animation;

import app.game.GameState;
import app.game.piece.Position;

public final class BlockPiece extends Piece {

    public BlockPiece(GameState from, GameState to) {
        super(from, to, .75f);
    }

    @Override
    public final boolean appliesTo(Position position) {
        return false;
    }
}
