package app.game.piece;

import util.PositionSet;
import app.game.move.Move;
import app.game.piece.PieceFactory.PieceType;
import game.side.Side;
import java.lang.reflect.Array;

/**
 * Restores charges of neighbouring pieces of its own side and may act up to four times in a row.
 * Targets already acted on are remembered in {@link #targets} until it reaches {@link #listCapacity}.
 */
public final class Medic extends Piece {

	/**
	 * Takes the last target off moves and, after extending the paths with the remaining
	 * targets, appends it to a copy of every path and adds it as a path of its own.
	 */
	public static void extendPaths(final Position origin, final PositionSet moves, final PositionSet paths) {
		// Recursion reaches the first target before the others. Each level then copies every path
		// with its own target appended and adds that target alone. Targets a, b give [a], [a, b],
		// [b], so n targets give 2^n - 1 paths.
		final var target = (Position) moves.pop();
		// Consumes moves, which is empty on return.
		if (moves.size > 0) {
			extendPaths(origin, moves, paths);
		}
		Object[] extended = new Object[paths.size];
		int count = 0;
		for (final Object element : paths) {
			final var path = (PositionSet) element;
			final var copy = new PositionSet<>(path.size + 1, true);
			copy.addAll(path.items, 0, path.size);
			copy.add(new Move(Move.ACTION, false, origin, target, null, null));
			// grow the buffer when it is full
			if (count == extended.length) {
				final int capacity = Math.max(8, (int) (count * 1.75F));
				final var grown = (Object[]) Array.newInstance(extended.getClass().getComponentType(), capacity);
				System.arraycopy(extended, 0, grown, 0, Math.min(count, grown.length));
				extended = grown;
			}
			extended[count++] = copy;
		}
		// Copies are appended only after the loop, so the iteration never sees them.
		paths.addAll(extended, 0, count);
		final var single = new PositionSet<>(1, true);
		single.add(new Move(Move.ACTION, false, origin, target, null, null));
		paths.add(single);
	}

	public Medic(final int id, final Side side, final int charges, PositionSet<Position> targets) {
		// maxCharges is 3 and up to four targets are remembered.
		super(id, side, charges, 3, 4, targets);
	}

	public Medic(final int id, final Side side) {
		super(id, side, 3, 4);
	}

	/**
	 * Restores one charge of the piece at the position, up to its {@link #maxCharges}, and
	 * remembers the position in {@link #targets}, which is cleared once it holds
	 * {@link #listCapacity} entries.
	 */
	@Override
	public final void use(final Board board, final Position position) {
		final var piece = board.pieceAt(position);
		// Adds one charge to the target, capped at the target's own maxCharges.
		if ((++piece.charges) > piece.maxCharges) {
			piece.charges = piece.maxCharges;
		}
		targets.add(position);
		// With a capacity of 4, the fourth entry clears the set, so at most three targets stay
		// excluded.
		if (targets.size >= listCapacity) {
			targets.clear();
		}
	}

	/**
	 * Builds one path of action moves for every non-empty subset of the targets found by
	 * {@link #findTargets}; paths shorter than four moves end with an action completion.
	 */
	@Override
	public final PositionSet buildMoveSets(final Board board, final Position origin) {
		final var found = findTargets(board, origin);
		final int count = found.size;
		final var paths = new PositionSet<>(count * count, true);
		// No targets gives no paths, not even an action completion.
		if (found.size == 0) {
			return paths;
		}
		// Empties found while filling paths.
		extendPaths(origin, found, paths);
		for (final Object element : paths) {
			final var path = (PositionSet) element;
			// Paths of four or more actions end without ACTION_COMPLETE.
			if (path.size < 4) {
				path.add(new Move(Move.ACTION_COMPLETE, false, origin, null, null, null));
			}
		}
		return paths;
	}

	@Override
	public final PieceType getKind() {
		return PieceType.MEDIC;
	}

	@Override
	public final PositionSet findTargets(final Board board, final Position position) {
		final var moves = board.neighbors(position);
		final var medic = board.pieceAt(position);
		final var iterator = moves.iterator();
		while (iterator.hasNext()) {
			final var to = iterator.next();
			final var piece = board.pieceAt(to);
			// Keeps only allies that are not remembered, not exhausted and below their maxCharges.
			// An exhausted ally is never restored.
			if (piece.side != medic.side || targets.contains(to, false)
					|| piece.isExhausted() || piece.charges == piece.maxCharges) {
				iterator.remove();
			}
		}
		return moves;
	}

	@Override
	public final String toString() {
		return "Medic";
	}

}
