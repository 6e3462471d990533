/*
 * A one-second animation on a single state whose appliesTo returns false for every square.
 */
package app.animation;

import app.game.GameState;
import app.game.piece.Position;

public final class SolidPiece extends Piece {

    public SolidPiece(GameState state) {
        super(state, state, 1);
    }

    @Override
    public final boolean appliesTo(Position position) {
        return false;
    }

}
