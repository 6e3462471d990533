package app.game.piece;

import util.PositionSet;
import app.game.move.Move;
import app.game.piece.PieceFactory.PieceType;
import game.side.Side;

/**
 * Targets neighbouring pieces of another side and may act twice in a row. Targets already
 * acted on are remembered in {@link #targets} until it reaches {@link #listCapacity}.
 */
public final class Knight extends Piece {

	/**
	 * maxCharges is 3 and up to two targets are remembered.
	 */
	public Knight(final int id, final Side side, final int charges, PositionSet<Position> targets) {
		super(id, side, charges, 3, 2, targets);
	}

	public Knight(final int id, final Side side) {
		// Starts with 3 of 3 charges.
		super(id, side, 3, 2);
	}

	@Override
	public final void use(final Board board, final Position target) {
		final var piece = board.pieceAt(target);
		if ((--piece.charges) < 0) {
			piece.charges = 0;
		}
		// remember the target; start over once the list is full
		targets.add(target);
		// With a capacity of 2, the second entry clears the set, so at most one target stays
		// excluded.
		if (targets.size >= listCapacity) {
			targets.clear();
		}
	}

	/**
	 * Builds, for every target, a single action followed by an action completion, and
	 * a pair of actions with each target found after it.
	 */
	@Override
	public final PositionSet buildMoveSets(final Board board, final Position origin) {
		final var findSet = findTargets(board, origin);
		int count = findSet.size;
		// For n targets this builds n single lists plus n(n-1)/2 pairs. Three targets give 3 + 3 =
		// 6 lists.
		final var sets = new PositionSet<>(count * count, true);
		while (findSet.size > 0) {
			// Taking the first target off leaves only later ones, so each pair appears once, in
			// the found order.
			final var first = (Position) findSet.removeIndex(0);
			var newSet = new PositionSet<>(2, true);
			newSet.add(new Move(Move.ACTION, false, origin, first, null, null));
			// A single action is closed by ACTION_COMPLETE; a pair of actions is not.
			newSet.add(new Move(Move.ACTION_COMPLETE, false, origin, null, null, null));
			sets.add(newSet);
			for (final var second : findSet) {
				newSet = new PositionSet<>(2, true);
				newSet.add(new Move(Move.ACTION, false, origin, first, null, null));
				newSet.add(new Move(Move.ACTION, false, origin, (Position) second, null, null));
				sets.add(newSet);
			}
		}
		return sets;
	}

	@Override
	public final PieceType getKind() {
		return PieceType.KNIGHT;
	}

	@Override
	public final PositionSet findTargets(final Board board, final Position origin) {
		final var moves = board.neighbors(origin);
		final var piece = board.pieceAt(origin);
		// keep active pieces of another side that were not targeted yet
		PositionSet.Iterator<Position> iterator = moves.iterator();
		while (iterator.hasNext()) {
			final var to = iterator.next();
			final var neighbour = board.pieceAt(to);
			if (neighbour.side != piece.side && !neighbour.isExhausted()
					&& !targets.contains(to, false)) {
				continue;
			}
			iterator.remove();
		}
		return moves;
	}

	@Override
	public final String toString() {
		return "Knight";
	}
}
