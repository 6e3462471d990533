/*
 * Hands both states and 2 to the base animation, and appliesTo claims no square at all.
 */
package app.animation;

import app.game.GameState;
import app.game.piece.Position;

public final class HiddenAnimation extends Piece {

	public HiddenAnimation(GameState before, GameState after) {
		super(before, after, 2);
	}

	@Override
	public boolean appliesTo(Position position) {
		return false;
	}
}
