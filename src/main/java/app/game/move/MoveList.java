package app.game.move;

import util.PositionSet;

/**
 * A list of {@link Move}s.
 */
public final class MoveList {

	/**
	 * The moves of this list.
	 */
	public final PositionSet<Move> moves;

	/**
	 * Keeps the given set itself, so later changes to it show through this list.
	 */
	public MoveList(final PositionSet<Move> moves){
		this.moves = moves;
	}
}
