/*
 * Lets a King drain charges from adjacent enemies. findTargets takes the board's neighbour set of
 * the origin and keeps only pieces of another side that still have charges. use takes one charge
 * from the piece at the chosen target.
 */
package app.game.piece;

import util.PositionSet;
import app.game.piece.PieceFactory.PieceType;
import game.side.Side;

/**
 * Targets every neighbouring piece of another side that is not exhausted.
 */
public final class King extends Piece {

	public King(final int id, final Side side, final int charges) {
		// Max charges are 4 and the list capacity is 1.
		super(id, side, charges, 4, 1,
				new PositionSet<>(1, false));
	}

	@Override
	public void use(final Board board, final Position target) {
		final var piece = board.pieceAt(target);
		// This drains the target, not the King; the clamp keeps charges at zero, so isExhausted
		// (charges == 0) stays true.
		if ((--piece.charges) < 0) {
			piece.charges = 0;
		}
	}

	@Override
	public final PieceType getKind() {
		return PieceType.KING;
	}

	@Override
	public final PositionSet findTargets(final Board board, final Position origin) {
		final var neighbours = board.neighbors(origin);
		final var piece = board.pieceAt(origin);
		PositionSet.Iterator<Position> iterator = neighbours.iterator();
		while (iterator.hasNext()) {
			final var neighbour = board.pieceAt(iterator.next());
			if (neighbour.side == piece.side || neighbour.isExhausted()) {
				// Removal goes through the iterator, so the walked set is filtered in place and
				// then returned.
				iterator.remove();
			}
		}
		return neighbours;
	}

	@Override
	public final String toString() {
		return "King";
	}

}
