package app.game.piece;

import util.PositionSet;
import app.game.move.Move;
import app.game.piece.PieceFactory.PieceType;
import game.side.Side;

/**
 * Any piece on the board. A piece acts on the targets found from its position; acting
 * uses or restores {@link #charges}, and a piece without charges is exhausted.
 */
public abstract class Piece {

	public final int id;

	public final Side side;

	/**
	 * Remaining charges; a piece with none left is exhausted.
	 */
	public int charges;

	/**
	 * The upper limit for {@link #charges}.
	 */
	public final int maxCharges;

	/**
	 * Positions acted on so far; cleared once it holds {@link #listCapacity} entries.
	 */
	public PositionSet<Position> targets;

	/**
	 * How many targets are remembered before {@link #targets} is cleared.
	 */
	public final int listCapacity;

	/**
	 * Starts full: maxCharges takes the given charges, and targets is a new empty set sized to
	 * listCapacity.
	 */
	public Piece(final int id, final Side side,
	                final int charges, final int listCapacity){
		this.id = id;
		this.side = side;
		this.charges = charges;
		this.maxCharges = charges;
		this.targets = new PositionSet<>(listCapacity, false);
		this.listCapacity = listCapacity;
	}

	/**
	 * Restores a piece with its own limit and remembered targets; charges are not checked against
	 * maxCharges.
	 */
	public Piece(final int id, final Side side,
	                final int charges, final int maxCharges, final int listCapacity,
	                final PositionSet<Position> targets) {
		this.id = id;
		this.side = side;
		this.charges = charges;
		this.maxCharges = maxCharges;
		this.targets = targets;
		this.listCapacity = listCapacity;
	}

	/**
	 * Applies this piece's action to the piece at the given position.
	 */
	public abstract void use(final Board board, final Position target);

	/**
	 * @return The {@link PieceType} of this piece, or null if it has none.
	 */
	public abstract PieceType getKind();

	/**
	 * @return whether any {@link #targets} are remembered
	 */
	public final boolean canActAgain() {
		return targets.size > 0;
	}

	/**
	 * Finds targets
	 *
	 * @return The positions this piece can act on from the given origin.
	 */
	public abstract PositionSet findTargets(final Board board, final Position origin);

	/**
	 * Builds one list holding a single action move for each target.
	 *
	 * @return a list of move lists.
	 */
	public PositionSet buildMoveSets(final Board board, final Position origin) {
		// Each target gets its own one-move list, so three targets give three lists of one action
		// each.
		final var findSet = findTargets(board, origin);
		final var sets = new PositionSet<>(findSet.size, true);
		findSet.forEach(to -> {
			sets.add(new PositionSet<>(1, false));
			((PositionSet) sets.last()).add(new Move(Move.ACTION, false, origin, (Position) to, null, null));
		});
		return sets;
	}

	/**
	 * Exhaustion depends on charges alone; remembered targets play no part.
	 */
	public final boolean isExhausted() {
		return charges == 0;
	}

	public abstract String toString();

}
