package app.game.piece;

import util.PositionSet;
import app.game.piece.PieceFactory.PieceType;
import game.side.Side;
import java.util.Locale;

/**
 * A {@link Piece} whose type is hidden; it has no kind, no targets and no action.
 */
public final class InvisiblePiece extends Piece {

	/**
	 * The four-argument constructor sets maxCharges equal to charges and keeps one target slot.
	 */
	public InvisiblePiece(final int id, final Side side, final int charges) {
		super(id, side, charges, 1);
	}

	@Override
	public void use(final Board board, final Position target) {

	}

	@Override
	public final PieceType getKind() {
		return null;
	}

	@Override
	public final PositionSet findTargets(final Board board, final Position position) {
		// No targets: an empty set, as for a shield.
		return new PositionSet<>(0, false);
	}

	@Override
	public final String toString() {
		return side.toString().toLowerCase(Locale.ROOT) + " invisible";
	}
}
