package app.game.piece;

import util.PositionSet;
import app.game.piece.PieceFactory.PieceType;
import game.side.Side;

/**
 * A ranged piece that targets along its row and column, up to the first active enemy {@link Shield}.
 */
public final class Archer extends Piece {

	/**
	 * maxCharges is always 3, whatever charges is passed, and one target slot is kept.
	 */
	public Archer(final int id, final Side side, final int charges) {
		super(id, side, charges, 3, 1,
				new PositionSet<>(1, false));
	}

	/**
	 * Steps from the position along the row index by signum and adds every active piece
	 * of another side, until the board edge or an active enemy {@link Shield}, which is
	 * added but blocks what lies behind it.
	 */
	public static void addHorizontalMoves(final PositionSet moves, final int signum,
	                                       final Board board, final Piece origin, final Position position) {
		int row, rows, column;
		row = position.row;
		rows = board.pieces.length;
		column = position.column;
		Position target;
		Piece piece;

		// Steps before reading, so the archer's own square is never checked. From row 2 on a board
		// with 5 rows and signum 1, rows 3 and 4 are visited.
		while ((row += signum) >= 0 && row < rows) {
			piece = board.pieceAt(target = Position.of(row, column));
			// Own-side and exhausted pieces are passed over, but they do not stop the line.
			if (piece.side != origin.side && !piece.isExhausted()) {
				moves.add(target);
			}
			if ((piece instanceof Shield) && piece.side != origin.side && !piece.isExhausted())
			{
				// an active enemy shield blocks the line beyond it
				break;
			}
		}
	}

	/**
	 * Steps from the position along the column index by signum and adds every active piece
	 * of another side, until the board edge or an active enemy {@link Shield}, which is
	 * added but blocks what lies behind it.
	 */
	public static void addVerticalMoves(final PositionSet moves, final int signum,
	                                     final Board board, final Piece origin, final Position position) {
		int column, row;
		row = position.row;
		column = position.column;
		Position target;
		Piece piece;

		// Columns are bounded by board.columns(), while rows use the length of board.pieces.
		while ((column += signum) >= 0 && column < board.columns()) {
			piece = board.pieceAt(target = Position.of(row, column));
			if (piece.side != origin.side && !piece.isExhausted()) {
				moves.add(target);
			}
			if ((piece instanceof Shield) && piece.side != origin.side && !piece.isExhausted()) {
				break;
			}
		}
	}

	@Override
	public void use(final Board board, final Position position) {
		final var piece = board.pieceAt(position);
		// Takes one charge from the target and never lets it go below zero; the archer's own
		// charges stay the same.
		if ((--piece.charges) < 0) {
			piece.charges = 0;
		}
	}

	@Override
	public final PieceType getKind() {
		return PieceType.ARCHER;
	}

	@Override
	public final PositionSet findTargets(final Board board, final Position position) {
		final var moves = new PositionSet(6, false);
		final var origin = board.pieceAt(position);
		// Scans down and up the row index, then both ways along the columns; each direction stops
		// on its own.
		addHorizontalMoves(moves, 1, board, origin, position);
		addHorizontalMoves(moves, -1, board, origin, position);
		addVerticalMoves(moves, 1, board, origin, position);
		addVerticalMoves(moves, -1, board, origin, position);
		return moves;
	}

	@Override
	public final String toString() {
		return "Archer";
	}

}
